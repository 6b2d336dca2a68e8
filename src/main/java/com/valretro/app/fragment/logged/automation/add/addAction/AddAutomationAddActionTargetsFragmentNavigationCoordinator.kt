/*
 * Navigation hook a target-selection step calls with the automation target the user chose.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationTargetModel

interface AddAutomationAddActionTargetsFragmentNavigationCoordinator : BaseAddAutomationCoordinator {

    fun didSelectAutomationActionTarget(target: AutomationTargetModel)
}
