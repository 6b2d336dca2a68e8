/*
 * Declares the continue callback that receives an input channel once its unit has been chosen.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface AddInputModuleInputUnitFragmentNavigationCoordinator: BaseAddInputModuleInputNavigationCoordinator {
    fun didSelectUnit(input: InputModuleInputChannelModel)
}
