/*
 * Navigation hooks for the scenes overview that start a new scene or open an existing one.
 */
package com.valretro.app.fragment.logged.automation.automationscenes

import com.valretro.app.model.automation.AutomationSceneModel

interface AutomationScenesOverviewFragmentNavigationCoordinator {
    fun didTapAddAutomationScene()
    fun didSelectAutomationScene(automationScene: AutomationSceneModel)
}
