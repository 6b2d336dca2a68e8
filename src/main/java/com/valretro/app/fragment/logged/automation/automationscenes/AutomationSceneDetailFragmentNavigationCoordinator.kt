/*
 * Navigation hooks a scene detail screen calls to manage the scene, open or link automations,
 * leave after deletion, or open the icon picker.
 */
package com.valretro.app.fragment.logged.automation.automationscenes

import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel

interface AutomationSceneDetailFragmentNavigationCoordinator {
    fun didTapManageButton(automationScene: AutomationSceneModel)
    fun didTapLinkedAutomation(automation: AutomationModel)
    fun didTapLinkAutomation(automationScene: AutomationSceneModel)
    fun didDeleteAutomationScene()
    fun showAutomationSceneIconBottomSheet()
}
