/*
 * Adds, beside cancel and back, one forward callback that receives the chosen action with its
 * state action type.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationActionModel

interface AddAutomationAddActionActionsFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didSelectAutomationDeviceAction(action: AutomationActionModel, stateActionType: StateActionTypeEnumModel)
}
