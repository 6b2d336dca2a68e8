/*
 * Navigation contract for this screen: it moves to the next step with the edited automation and
 * opens bottom sheets for choosing a channel or a state. AddAutomationCoordinator is assigned to
 * this type, so it implements these methods.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelStateModel

interface AddAutomationCategoryInputModuleWhenFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didTapNextOnCategoryInputModuleWhen(automation: AutomationModel)
    /**
     * When selected is left as null, nothing is marked as chosen in the sheet.
     */
    fun showInputModuleChannelBottomSheet(inputChannels: List<InputModuleInputChannelModel>, selected: InputModuleInputChannelModel? = null)
    fun showInputModuleStateBottomSheet(states: List<InputModuleInputChannelStateModel>, selected: InputModuleInputChannelStateModel? = null)
}
