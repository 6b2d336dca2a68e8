/*
 * Builds the fixed list of rows for editing one load-management schedule: a title, a weekday
 * selector, two tappable time rows for the window's start and end, and a delete row. The time rows
 * open a time picker through the coordinator. The weekday selector and the delete row report to
 * the listener. Each time row carries a tag so that updateTime can find it later. updateTime reads
 * the new time from the schedule it is given, so the caller must store the picked time in that
 * schedule before calling it.
 */
package com.valretro.app.viewmodel.etc.operatingwindows

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleDetailFragmentListener
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.OperatingWindowTimeModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel

class ETCOperatingWindowScheduleDetailViewModel(context: Context?,
                                                schedule: LoadManagementScheduleModel,
                                                coordinator: ETCOperatingWindowScheduleDetailFragmentNavigationCoordinator,
                                                listener: ETCOperatingWindowScheduleDetailFragmentListener) : GeneralItemViewModel() {

    /**
     * These tags link the two time rows to updateTime: BEGIN selects TAG_WINDOW_FROM and END
     * selects TAG_WINDOW_TO.
     */
    companion object {
        const val TAG_WINDOW_FROM = "tag_window_from"
        const val TAG_WINDOW_TO = "tag_window_to"
    }

    /**
     * The rows in display order. They are filled once in init and searched by tag in updateTime.
     */
    val items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.etc_smart_device_operating_window_edit_schedule_title))
        items.add(GeneralHeaderItemViewModel(R.string.etc_smart_device_operating_windows_add_schedule_days_header))
        // Null dayTypes gives an empty day selection.
        items.add(GeneralWeekDaysItemViewModel(schedule.dayTypes as ArrayList<DayEnumModel>? ?: ArrayList(), listener))
        items.add(GeneralHeaderItemViewModel(R.string.etc_smart_device_operating_windows_add_schedule_window_header))
        // The row text comes from the start time, which is null when the schedule has no window. A
        // tap opens the picker at the stored start time, or at 9:00 when no start time is set.
        items.add(GeneralFormClickableItemViewModel(schedule.getOperatingWindowHourString(schedule.operatingWindow?.from), tag = TAG_WINDOW_FROM, hintResId = R.string.etc_smart_device_operating_windows_add_schedule_window_from, formMethod = {
            coordinator.showSelectTimeBottomSheet(
                    hours = schedule.operatingWindow?.from?.hours ?: 9,
                    minutes = schedule.operatingWindow?.from?.minutes ?: 0,
                    type = TimeTypeEnumModel.BEGIN
            )
        }))
        // A missing end time also opens the picker at 9:00, not at the start time.
        items.add(GeneralFormClickableItemViewModel(schedule.getOperatingWindowHourString(schedule.operatingWindow?.to), tag = TAG_WINDOW_TO, hintResId = R.string.etc_smart_device_operating_windows_add_schedule_window_to, formMethod = {
            coordinator.showSelectTimeBottomSheet(
                    hours = schedule.operatingWindow?.to?.hours ?: 9,
                    minutes = schedule.operatingWindow?.to?.minutes ?: 0,
                    type = TimeTypeEnumModel.END
            )
        }))
        // The whole schedule object goes to the listener, which decides how to remove it.
        items.add(GeneralDestructiveItemViewModel(R.string.etc_smart_device_operating_window_edit_schedule_delete, id = "0") {
            listener.deleteSchedule(schedule)
        })
    }

    /**
     * Refreshes the text of one time row from the given schedule. For example, END finds the row
     * tagged TAG_WINDOW_TO and sets its name from schedule.operatingWindow.to.
     */
    fun updateTime(schedule: LoadManagementScheduleModel, type: TimeTypeEnumModel?) {
        val tag: String
        val model: OperatingWindowTimeModel?

        when (type) {
            TimeTypeEnumModel.BEGIN -> {
                tag = TAG_WINDOW_FROM
                model = schedule.operatingWindow?.from
            }
            TimeTypeEnumModel.END -> {
                tag = TAG_WINDOW_TO
                model = schedule.operatingWindow?.to
            }
            else -> {
                // Any other type, including null, gets an empty tag that neither time row has, so
                // the lookup finds no row and nothing changes.
                tag = ""
                model = null
            }
        }

        // Only the two form-clickable rows are searched, and the first row with a matching tag
        // wins.
        val viewModel: GeneralFormClickableItemViewModel? = items.filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == tag }
        viewModel?.name = schedule.getOperatingWindowHourString(model)
    }
}
