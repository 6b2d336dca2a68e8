package com.valretro.app.fragment.logged.automation

import com.valretro.app.model.automation.AutomationModel

/**
 * Called once the automation, carrying the chosen scene, is saved.
 */
interface AutomationDetailScenesFragmentNavigationCoordinator {
    // Call to didSelect a scene
    fun didSelectAutomationScene(automation: AutomationModel)
}
