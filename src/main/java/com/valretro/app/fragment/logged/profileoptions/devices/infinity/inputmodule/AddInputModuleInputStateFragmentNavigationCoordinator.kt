/*
 * Navigation contract for this step, adding a callback that receives the channel once its on and
 * off names are set.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface AddInputModuleInputStateFragmentNavigationCoordinator : BaseAddInputModuleInputNavigationCoordinator {
    fun didEnterStateNames(input: InputModuleInputChannelModel)
}
