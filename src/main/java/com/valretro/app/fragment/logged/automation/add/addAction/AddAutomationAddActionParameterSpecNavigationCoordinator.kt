/*
 * Navigation hook the parameter step calls after writing the entered values onto the action.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationActionModel

interface AddAutomationAddActionParameterSpecNavigationCoordinator : BaseAddAutomationCoordinator {

    fun didSetParameterSpecs(action: AutomationActionModel)
}
