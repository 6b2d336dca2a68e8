/*
 * Declares the navigation callback for opening one input-module channel from the overview.
 */
package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface InputModuleChannelsOverviewFragmentNavigationCoordinator {
    fun onGotoInputModuleInputChannel(inputModuleInputChannel: InputModuleInputChannelModel)
}
