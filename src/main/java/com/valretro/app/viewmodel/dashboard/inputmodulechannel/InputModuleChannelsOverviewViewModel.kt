/*
 * Builds the list of row view models for an overview of input module channels. The constructor
 * walks the given channels in order and wraps each in a
 * DashboardInputModuleInputChannelItemViewModel whose action calls the coordinator's navigation
 * method.
 */
package com.valretro.app.viewmodel.dashboard.inputmodulechannel

import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelsOverviewFragmentNavigationCoordinator
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardInputModuleInputChannelItemViewModel

class InputModuleChannelsOverviewViewModel(
    channels: List<InputModuleInputChannelModel>,
    coordinator: InputModuleChannelsOverviewFragmentNavigationCoordinator
) : GeneralItemViewModel() {

    // PROPERTIES

    /* items */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    // SETUP

    init {
        // Items is filled only here, with one entry per channel in list order, so an empty channel
        // list leaves it empty.
        channels.forEach {
            items.add(DashboardInputModuleInputChannelItemViewModel(it) {
                coordinator.onGotoInputModuleInputChannel(it)
            })
        }
    }

}
