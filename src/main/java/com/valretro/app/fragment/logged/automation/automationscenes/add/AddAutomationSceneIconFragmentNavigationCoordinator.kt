/*
 * Navigation for the icon step: it adds opening the icon picker and continuing with the updated
 * scene to BaseAddAutomationCoordinator's methods.
 */
package com.valretro.app.fragment.logged.automation.automationscenes.add

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationSceneModel

interface AddAutomationSceneIconFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun showAutomationSceneIconBottomSheet()
    fun didTapNextOnAutomationSceneIcon(automationScene: AutomationSceneModel)
}
