/*
 * Navigation contract for the pulses step, adding a pulses-entered callback to the shared
 * add-input contract.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface AddInputModuleInputPulsesFragmentNavigationCoordinator : BaseAddInputModuleInputNavigationCoordinator {
    fun didEnterPulses(input: InputModuleInputChannelModel?)
}
