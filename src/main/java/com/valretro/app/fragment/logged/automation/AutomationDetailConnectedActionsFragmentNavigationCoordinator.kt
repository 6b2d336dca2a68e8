/*
 * Navigation targets for the connected-actions screen: adding or editing actions of an automation
 * or an automation scene, plus adding a scene to an automation.
 */
package com.valretro.app.fragment.logged.automation

import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

interface AutomationDetailConnectedActionsFragmentNavigationCoordinator {
    fun onGotoAddActionToAutomation(automation: AutomationModel)
    fun onGotoEditActionOfAutomation(automation: AutomationModel, action: AutomationActionModel)
    fun didTapAddSceneToAutomation(automation: AutomationModel)

    fun onGotoAddActionToAutomatonScene(automationScene: AutomationSceneModel)
    /**
     * This overload differs from the automation one only in its first parameter type.
     */
    fun onGotoEditActionOfAutomation(automationScene: AutomationSceneModel, action: AutomationActionModel)
}
