/*
 * Add-device handler: when the preference check allows actions it navigates to the add-device
 * screen, otherwise it shows the read-only error.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction

internal class OnCreateViewAddDeviceAction(private val fragment: SmartDevicesOverviewFragment) : () -> Unit {
    override fun invoke() {
        if (ValretroPreferenceModel.canPerformAction()) {
            fragment.coordinator.onGotoAddDevice()
        } else {
            fragment.showReadOnlyError()
        }
    }
}
