/*
 * Click handler that uses the fragment's coordinator to navigate to the EV line screen for one
 * smart device.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.etc.SmartDeviceModel

internal class BuildEVChargingStationAction(
    private val smartDevice: SmartDeviceModel,
    private val fragment: SmartDevicesOverviewFragment,
) : () -> Unit {
    override fun invoke() {
        // A null id makes the click do nothing.
        smartDevice.id?.let { id ->
            fragment.coordinator.onGotoEVLineSmartDevices(id)
        }
    }
}
