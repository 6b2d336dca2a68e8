/*
 * Navigation callbacks the duration fragment uses on continue: didSelectCustomDuration for the
 * custom choice, didSelectDuration after a preset's seconds are written. The inherited interfaces
 * supply the onCancel and goBack calls the fragment also makes.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationActionModel

interface AddAutomationAddActionDurationFragmentNavigationCoordinator : BaseAddAutomationCoordinator, BaseInstallationFlowNavigationCoordinator {
    fun didSelectCustomDuration(action: AutomationActionModel)
    fun didSelectDuration(action: AutomationActionModel)
}
