/*
 * Declares the single callback the name step uses to move forward with the named device.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.chargingcontroller

import com.valretro.app.model.DeviceModel

interface ACChargingControllerNameFragmentNavigationCoordinator : BaseACChargingControllerNavigationCoordinator {

    fun didTapNextOnACChargingControllerName(device: DeviceModel)
}
