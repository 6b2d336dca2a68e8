/*
 * Declares the navigation callbacks for an actions overview screen, each overloaded for an
 * automation or an automation scene: moving on past the overview, adding a connected action, or
 * opening an existing action.
 */
package com.valretro.app.fragment.logged.automation.add

import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

interface AddAutomationActionsOverviewFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didTapNextOnActionsOverview(automation: AutomationModel)
    fun didTapNextOnActionsOverview(automationScene: AutomationSceneModel)
    fun didTapAddConnectedAction(automation: AutomationModel)
    fun didTapConnectedAction(automation: AutomationModel, action: AutomationActionModel)
    fun didTapAddConnectedAction(automationScene: AutomationSceneModel)
    fun didTapConnectedAction(automationScene: AutomationSceneModel, action: AutomationActionModel)
}
