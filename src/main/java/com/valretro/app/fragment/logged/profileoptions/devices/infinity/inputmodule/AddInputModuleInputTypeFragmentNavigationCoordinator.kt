/*
 * Declares the continue callback that receives an input channel once its type has been chosen.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface AddInputModuleInputTypeFragmentNavigationCoordinator: BaseAddInputModuleInputNavigationCoordinator {
    fun didSelectType(input: InputModuleInputChannelModel)
}
