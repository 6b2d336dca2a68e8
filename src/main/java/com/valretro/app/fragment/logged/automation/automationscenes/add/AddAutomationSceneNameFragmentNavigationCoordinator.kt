/*
 * Navigation callbacks the scene name step needs: advancing with the named scene, plus what
 * BaseAddAutomationCoordinator declares.
 */
package com.valretro.app.fragment.logged.automation.automationscenes.add

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationSceneModel

interface AddAutomationSceneNameFragmentNavigationCoordinator : BaseAddAutomationCoordinator {

    fun didTapNextOnAutomationSceneName(automationScene: AutomationSceneModel)

}
