/*
 * Navigation callback that the output-states fragment calls after writing the control's on and off
 * configurations.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface AddOutputModuleOutputStatesSingleFragmentNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
    /**
     * Receives the device and the control with its new configurations.
     */
    fun didEnteredOutputStates(device: DeviceModel, control: OutputModuleControlModel)
}
