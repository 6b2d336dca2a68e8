/*
 * Navigation actions the detail screen delegates. The fragment calls didDeleteInstalledStation
 * itself after a delete succeeds.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel

interface EVInstalledChargingStationDetailFragmentNavigationCoordinator {
    fun didTapLinkQRSticker(chargingStation: EVChargingStationModel)
    fun didTapModule(module: EVChargingStationModuleModel, chargingStation: EVChargingStationModel)
    fun didTapManual(manualUrl: String)
    fun didDeleteInstalledStation()
}
