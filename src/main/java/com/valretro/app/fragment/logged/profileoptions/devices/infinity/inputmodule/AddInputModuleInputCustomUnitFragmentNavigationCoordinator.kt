/*
 * A navigation callback that hands on a finished custom-unit input channel.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface AddInputModuleInputCustomUnitFragmentNavigationCoordinator : BaseAddInputModuleInputNavigationCoordinator {

    /**
     * Receives the channel already marked CUSTOM and carrying its unit name.
     */
    fun didEnterCustomUnit(input: InputModuleInputChannelModel)

}
