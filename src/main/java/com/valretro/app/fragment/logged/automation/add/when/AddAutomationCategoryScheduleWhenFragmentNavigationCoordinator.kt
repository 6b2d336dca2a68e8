/*
 * Navigation calls the schedule step makes, on top of the shared add-automation ones: opening a
 * time picker and advancing with the completed automation.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationCategoryScheduleWhenFragmentNavigationCoordinator: BaseAddAutomationCoordinator {
    /**
     * Both values may be null when no time is chosen yet.
     */
    fun showSelectTimeBottomSheet(hours: Int?, minutes: Int?, type: TimeTypeEnumModel? = null)

    fun didTapNextOnCategoryScheduleWhen(automation: AutomationModel)
}
