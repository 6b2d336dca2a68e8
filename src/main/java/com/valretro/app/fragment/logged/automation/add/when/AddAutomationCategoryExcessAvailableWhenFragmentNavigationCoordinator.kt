/*
 * Declares the navigation for one add-automation step: opening a time picker, optionally preset
 * with hours, minutes and type, and moving on with the filled automation.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationCategoryExcessAvailableWhenFragmentNavigationCoordinator: BaseAddAutomationCoordinator {
    fun showSelectTimeBottomSheet(hours: Int?, minutes: Int?, type: TimeTypeEnumModel?)
    fun didTapNextOnCategoryExcessAvailableWhen(automation: AutomationModel)
}
