/*
 * Declares the callback the activity-when step calls with the edited automation when the user taps
 * next.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationCategoryActivityWhenFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didTapNextOnCategoryActivityWhen(automation: AutomationModel)
}
