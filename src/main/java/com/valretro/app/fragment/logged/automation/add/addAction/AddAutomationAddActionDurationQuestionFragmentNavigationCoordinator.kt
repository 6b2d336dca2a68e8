/*
 * Declares the callbacks the duration question screen needs, adding its two answer outcomes to the
 * shared add-automation and installation-flow navigation contracts. The fragment calls each one
 * with the action it holds.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationActionModel

interface AddAutomationAddActionDurationQuestionFragmentNavigationCoordinator : BaseAddAutomationCoordinator, BaseInstallationFlowNavigationCoordinator {
    fun didSelectLimitedDuration(action: AutomationActionModel)
    fun didSelectUnlimitedDuration(action: AutomationActionModel)
}
