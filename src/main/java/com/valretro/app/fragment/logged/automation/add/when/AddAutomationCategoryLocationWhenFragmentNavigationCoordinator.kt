package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel

/**
 * Navigation callbacks for the location trigger step. The fragment calls goBack, onCancel and
 * didTapNextOnCategoryLocationWhen.
 */
interface AddAutomationCategoryLocationWhenFragmentNavigationCoordinator: BaseAddAutomationCoordinator {

    /**
     * user taps on next of the screen
     */
    fun didTapNextOnCategoryLocationWhen(automation: AutomationModel)

    /**
     * setLocationtapped
     */
    fun didTapSetLocation(automation: AutomationModel)

    /**
     * show reach leave bottom sheet
     */
    fun showReachLeaveBottomSheet()
}
