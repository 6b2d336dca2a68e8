/*
 * Declares the callback the explanation fragment needs from its coordinator on top of the base
 * add-flow callbacks. The fragment calls it with its current device model when continuing.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCreationModel

interface HomeControlAddSmartDeviceWithSwitchExplanationFragmentNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {

    /**
     * Will be called once the user tapped the 'Next' Button
     */
    fun didTapNextOnAddSmartDeviceWithSwitchExplanation(smartDeviceCreation: SmartDeviceCreationModel)
}
