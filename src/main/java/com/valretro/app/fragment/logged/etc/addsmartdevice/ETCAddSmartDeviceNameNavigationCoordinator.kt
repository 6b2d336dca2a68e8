/*
 * Navigation callbacks for the naming step: besides the base add-flow callbacks, it receives the
 * device type together with the entered name.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceTypeModel

interface ETCAddSmartDeviceNameNavigationCoordinator: BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didEnterNameForSmartDevice(smartDeviceType: SmartDeviceTypeModel, name: String)
}
