/*
 * Navigation contract for the output-state step, which adds a single callback to the base add-flow
 * contract.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface AddOutputModuleOutputStatesCombinationFragmentNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
	/**
	 * This is called once continue is pressed, with the control's four configurations already
	 * filled in.
	 */
	fun didEnteredOutputStates(device: DeviceModel, control: OutputModuleControlModel)
}
