/*
 * Declares the callback the appliance event type step calls with the edited automation when the
 * user taps next.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationCategoryApplianceEventTypeFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didTapNextOnCategoryApplianceEventType(automation: AutomationModel)
}
