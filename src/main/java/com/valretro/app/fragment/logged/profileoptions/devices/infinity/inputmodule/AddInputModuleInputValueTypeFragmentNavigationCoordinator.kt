/*
 * Navigation callbacks for the value-type step, adding a handler for the chosen channel to the
 * inherited cancel contract.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface AddInputModuleInputValueTypeFragmentNavigationCoordinator : BaseAddInputModuleInputNavigationCoordinator {
	fun didSelectValueType(input: InputModuleInputChannelModel)
}
