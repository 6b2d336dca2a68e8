/*
 * Navigation hooks for the sun-when step: moving on with the edited automation, and opening the
 * before/after and sunrise/sunset bottom sheets.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationCategorySunWhenFragmentNavigationCoordinator: BaseAddAutomationCoordinator {

    fun didTapNextOnCategorySunWhen(automation: AutomationModel)
    fun showBeforeAfterBottomSheet()
    fun showSunsetSunriseBottomSheet()
}
