/*
 * Declares the callbacks for the manual step, which are opening a manual link and advancing with
 * the device.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller

import com.valretro.app.model.DeviceModel

interface ACChargingControllerManualFragmentNavigationCoordinator : BaseACChargingControllerNavigationCoordinator {

    fun didTapManualUrlOnACChargingController(manualUrl: String)

    fun didTapNextOnACChargingControllerManual(device: DeviceModel)
}
