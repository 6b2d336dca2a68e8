/*
 * Adds to the base input coordinator the callback the name step calls with the named channel.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface AddInputModuleInputNameFragmentNavigationCoordinator : BaseAddInputModuleInputNavigationCoordinator {
    fun didEnterInputName(input: InputModuleInputChannelModel)
}
