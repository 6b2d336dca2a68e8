/*
 * Declares the navigation callbacks for the output-name step, adding to the base add-flow
 * callbacks one for a name that has been entered.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface AddOutputModuleOutputNameFragmentNavigationCoordinator: BaseHomeControlAddCoordinatorNavigationCoordinator {
    /**
     * The fragment calls this after it has copied the entered name into control.name.
     */
    fun didEnterOutputName(device: DeviceModel, control: OutputModuleControlModel)
}
