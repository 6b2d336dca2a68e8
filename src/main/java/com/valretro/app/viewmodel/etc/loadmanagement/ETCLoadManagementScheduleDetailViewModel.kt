/*
 * Builds the row list for the load management schedule detail screen: a title, a day picker, a
 * time row, a driving range input and a delete row. Day changes, range edits and deletion go to
 * the listener, while tapping the time row asks the coordinator to open a time bottom sheet.
 * Picking a time does not change the rows by itself, so the caller must pass the updated schedule
 * to updateTime, which finds the time row by its tag and replaces its text.
 */
package com.valretro.app.viewmodel.etc.loadmanagement

import android.content.Context
import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementScheduleDetailFragmentListener
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementScheduleDetailFragmentNavigationCoordinator
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel

class ETCLoadManagementScheduleDetailViewModel(
    context: Context?,
    schedule: LoadManagementScheduleModel,
    coordinator: ETCLoadManagementScheduleDetailFragmentNavigationCoordinator,
    listener: ETCLoadManagementScheduleDetailFragmentListener
) : GeneralItemViewModel() {

    /**
     * Rows are appended once in init, in display order; updateTime depends on the tagged time row
     * added there.
     */
    val items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.load_management_schedule_detail_title))
        items.add(GeneralHeaderItemViewModel(R.string.load_management_setup_schedule_timing_days))
        items.add(
            GeneralWeekDaysItemViewModel(
                (schedule.dayTypes as ArrayList<DayEnumModel>?) ?: arrayListOf(),
                listener
            )
        )
        items.add(GeneralHeaderItemViewModel(R.string.load_management_setup_schedule_timing_time))
        // The "tag_time" tag is how updateTime finds this row later. The bottom sheet opens at the
        // stored time, or at 9:00 when hours and minutes are both null.
        items.add(GeneralFormClickableItemViewModel(
            schedule.hourString,
            tag = "tag_time",
            formMethod = {
                coordinator.showSelectTimeBottomSheet(hours = schedule.hours ?: 9, minutes = schedule.minutes ?: 0)
            },
            hintResId = R.string.load_management_setup_schedule_timing_time_input_placeholder
        ))
        items.add(GeneralHeaderItemViewModel(R.string.load_management_schedule_detail_range_header))
        items.add(
            GeneralFormEditPrePostfixItemViewModel(
                schedule.minimumDrivingRange.toString(),
                null,
                null,
                false,
                {
                    // Text is parsed as a Double and then cut to an Int, so "12.7" sends 12. Text
                    // that is not a number, such as "", sends no update.
                    it.toDoubleOrNull()?.let { range -> listener.updateRange(range.toInt()) }
                },
                hint = context?.getString(R.string.load_management_setup_schedule_reach_placeholder)?.format(
                    schedule.minReachUnit
                ),
                errorResId = R.string.load_management_schedule_detail_required_error_message,
                inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL,
                postfix = schedule.minReachUnit
            )
        )
        // The delete row hands the whole schedule object back to the listener, not an id.
        items.add(
            GeneralDestructiveItemViewModel(
                R.string.load_management_schedule_detail_delete,
                null,
                "0"
            ) {
                listener.deleteSchedule(schedule)
            }
        )
    }

    /**
     * Only the visible text of the time row changes; the passed schedule is not kept. The non-null
     * cast expects the time row from init to still be in items.
     */
    fun updateTime(schedule: LoadManagementScheduleModel) {
        (items.firstOrNull { it is GeneralFormClickableItemViewModel && it.tag == "tag_time" } as GeneralFormClickableItemViewModel).name = schedule.hourString
    }
}
