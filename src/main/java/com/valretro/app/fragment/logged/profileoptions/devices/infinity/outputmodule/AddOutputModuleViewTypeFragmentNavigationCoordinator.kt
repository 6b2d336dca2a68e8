/*
 * Navigation contract for the view type step. On top of the base add-flow callbacks (the fragment
 * calls onCancel), it receives the device and the control whose configurations the fragment has
 * just set.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface AddOutputModuleViewTypeFragmentNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didTapNextOnSelectedOutputModuleViewType(device: DeviceModel, control: OutputModuleControlModel)
}
