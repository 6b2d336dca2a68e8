/*
 * Declares the navigation callbacks that the detail screen of an installed charging station module
 * uses to hand off work: replacing the monitor or resetting Wi-Fi for a device within a child
 * service location, and opening bottom sheets for maximum current and phase rotation.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import com.valretro.app.model.ChildServiceLocationModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.evcharging.EVChargingStationModel

interface EVInstalledChargingStationModuleDetailFragmentNavigationCoordinator {
    fun didTapGoToReplaceMonitorForEV(device: DeviceModel, childServiceLocation: ChildServiceLocationModel)
    fun didTapGoToResetWifiSettingsForEV(device: DeviceModel, childServiceLocation: ChildServiceLocationModel)

    fun showEVMaxCurrentBottomSheet(
        spec : ConfigurationPropertySpecModel,
        chargingStation : EVChargingStationModel
    )

    fun showEVPhaseRotationBottomSheet()
}
