/*
 * Navigation callbacks for the automation detail screen: after a delete, or after a tap on scene,
 * edit or connected actions.
 */
package com.valretro.app.fragment.logged.automation

import com.valretro.app.model.automation.AutomationModel

interface AutomationDetailFragmentNavigationCoordinator {
    fun didDeleteAutomation()
    fun didTapManageSceneOnAutomation(automation: AutomationModel)
    fun didTapEditAutomation(automation: AutomationModel)
    fun didTapManageConnectedActions(automation: AutomationModel)
}
