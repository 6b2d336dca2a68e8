/*
 * Navigation contract for the channel detail screen, adding one callback for configuring an input
 * channel to the base graph coordinator.
 */
package com.valretro.app.fragment.logged.dashboard.inputmodulechannel

import com.valretro.app.fragment.base.BaseGraphValretroFragmentNavigationCoordinator
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface InputModuleChannelDetailFragmentNavigationCoordinator : BaseGraphValretroFragmentNavigationCoordinator {

    fun didTapConfigureYourInputChannel(inputChannel: InputModuleInputChannelModel)

}
