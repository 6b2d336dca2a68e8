/*
 * Navigation callbacks for the plug-in step, extending the shared add-device coordinator with a
 * continue action that carries the creation model.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCreationModel

interface HomeControlAddSmartDeviceWithSwitchPlugInFragmentNavigationCoordinator :
    BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didTapNextOnAddSmartDeviceWithSwitchPlugIn(smartDeviceCreation: SmartDeviceCreationModel)
}
