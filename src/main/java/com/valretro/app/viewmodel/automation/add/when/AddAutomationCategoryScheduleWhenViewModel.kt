/*
 * Builds the ordered list of row view models for the schedule "when" step of adding an automation:
 * a big title, an optional description of the automation type, a days section with a week-day
 * picker and a time section with a clickable field. The list is filled from the constructor's
 * automation during init and refilled by rebuild from a newer automation. The week-day row reports
 * to listener, and tapping the time field asks coordinator to open a time bottom sheet. The back
 * and continue observables are only handed on to the base class.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryScheduleWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryScheduleWhenListener
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationCategoryScheduleWhenViewModel(
    val automation: AutomationModel? = null,
    val listener: AddAutomationCategoryScheduleWhenListener,
    val coordinator: AddAutomationCategoryScheduleWhenFragmentNavigationCoordinator,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {

    // variables
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    // life cycle
    init {
        // Kotlin runs initializers in declaration order, so items must stay declared above this
        // block or build would append to a list that does not exist yet.
        build(automation)
    }

    private fun build(automation: AutomationModel?) {
        items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))

        // The row appears only when automation, its type and the type's description id are all
        // non-null, so later rows shift up by one position when it is missing.
        automation?.type?.descriptionResId?.let {
            items.add(
                GeneralParagraphItemViewModel(paragraphResId = it)
            )
        }

        // days
        items.add(GeneralHeaderItemViewModel(R.string.automation_category_schedule_when_days_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.automation_category_schedule_when_days_info))
        // With no schedule or no days, the week-day row starts with nothing picked.
        items.add(
            GeneralWeekDaysItemViewModel(
                dayTypes = (automation?.schedule?.days as ArrayList<DayEnumModel>?) ?: arrayListOf(),
                listener = listener
            )
        )

        // time
        items.add(GeneralHeaderItemViewModel(R.string.automation_category_schedule_when_time_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.automation_category_schedule_when_time_info))
        // The click lambda captures the automation given to this build call, so the sheet opens at
        // that schedule's hours and minutes, or at 0 and 0 when there is no schedule. After
        // rebuild, the new lambda uses the new automation. The shown name is null when there is no
        // schedule.
        items.add(
            GeneralFormClickableItemViewModel(
                hintResId = R.string.automation_category_schedule_when_time_input_placeholder,
                name = automation?.schedule?.getHourString(),
                formMethod = {
                    coordinator.showSelectTimeBottomSheet(
                        automation?.schedule?.hours ?: 0,
                        automation?.schedule?.minutes ?: 0
                    )
                }
            )
        )
    }

    // methods
    fun rebuild(automation: AutomationModel?) {
        // build only appends rows, so without this clear every rebuild would leave a second full
        // copy of the rows in items.
        items.clear()
        build(automation)
    }

}
