/*
 * Declares the navigation callbacks the configuration step uses to finish or to open its bottom
 * sheets.
 */
package com.valretro.app.fragment.logged.evline.installation

import com.valretro.app.model.evcharging.EVChargingStationConfigModel
import com.valretro.app.model.evcharging.EVChargingStationModel

interface EVInstallationConfigurationFragmentNavigationCoordinator :
        BaseEVInstallationNavigationCoordinator {

    /**
     * The fragment passes true only when overload protection is inactive or has no maximum load.
     * Its other paths use the default false.
     */
    fun onEVInstallationConfigurationDone(shouldUpdateOverloadProtection: Boolean = false)

    fun showEVMaxCurrentBottomSheet(chargingStation: EVChargingStationModel,
                                    config: EVChargingStationConfigModel)

    fun showEVPhaseRotationBottomSheet()

}
