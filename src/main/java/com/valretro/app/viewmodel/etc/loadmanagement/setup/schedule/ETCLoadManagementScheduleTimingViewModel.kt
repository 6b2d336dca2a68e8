/*
 * Builds the list of item view models for the load-management schedule timing step: headers and
 * paragraphs, a weekday picker bound to the schedule's dayTypes, and a clickable time field. Day
 * picks go to the listener, and tapping the time field asks the coordinator to open a time picker.
 * Once a time is chosen, updateTime must be called to copy the schedule's hourString into that
 * field, since the field keeps its own name.
 */
package com.valretro.app.viewmodel.etc.loadmanagement.setup.schedule

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleTimingListener
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleTimingNavigationCoordinator
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ETCLoadManagementScheduleTimingViewModel(schedule: LoadManagementScheduleModel,
                                               coordinator: ETCLoadManagementScheduleTimingNavigationCoordinator,
                                               listener: ETCLoadManagementScheduleTimingListener,
                                               override val observeContinueChanges: Observable<Any>) : BaseProgressViewModel() {

    companion object {
        /**
         * Tag that marks the time field, so updateTime can find it among the items.
         */
        const val TAG_TIME = "tag_time"
    }

    val items = arrayListOf<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.load_management_setup_schedule_timing_title))
        items.add(GeneralParagraphItemViewModel(null, R.string.load_management_setup_schedule_timing_subtitle))
        items.add(GeneralHeaderItemViewModel(R.string.load_management_setup_schedule_timing_days))
        items.add(GeneralParagraphItemViewModel(null, R.string.load_management_setup_schedule_timing_days_info))
        // A null dayTypes starts with no days selected.
        items.add(GeneralWeekDaysItemViewModel(schedule.dayTypes as ArrayList<DayEnumModel>? ?: arrayListOf(), listener))
        items.add(GeneralHeaderItemViewModel(R.string.load_management_setup_schedule_timing_time))
        items.add(GeneralParagraphItemViewModel(null, R.string.load_management_setup_schedule_timing_time_info))
        // The field starts with the schedule's hourString. The picker opens at the stored hour and
        // minute, each falling back on its own, so hours null with minutes 30 opens at 9:30.
        items.add(GeneralFormClickableItemViewModel(schedule.hourString, null, {
            coordinator.showSelectTimeBottomSheet(schedule.hours ?: 9, schedule.minutes ?: 0)
        }, TAG_TIME, hintResId = R.string.load_management_setup_schedule_timing_time_input_placeholder))
    }

    fun updateTime(schedule: LoadManagementScheduleModel) {
        if (items.any { it is GeneralFormClickableItemViewModel })
            // Each item tagged TAG_TIME gets the new hourString. map is used only for this side
            // effect, and its result is discarded.
            items.filterIsInstance(GeneralFormClickableItemViewModel::class.java).filter { it.tag == TAG_TIME }.map { it.name = schedule.hourString }
    }


}
