/*
 * Builds the item view models for adding an operating-window schedule: headers, a weekday picker
 * bound to the schedule's dayTypes, and two clickable fields for the window's start and end.
 * Tapping a field asks the coordinator to open a time picker tagged BEGIN or END. After a time is
 * picked, updateTime must be called with the same type so the matching field shows the schedule's
 * new from or to value. The fields do not read the schedule again by themselves.
 */
package com.valretro.app.viewmodel.etc.operatingwindows

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleAddFragmentListener
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleAddFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.OperatingWindowTimeModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ETCOperatingWindowScheduleAddViewModel(schedule: LoadManagementScheduleModel,
                                             coordinator: ETCOperatingWindowScheduleAddFragmentNavigationCoordinator,
                                             listener: ETCOperatingWindowScheduleAddFragmentListener,
                                             override val observeContinueChanges : Observable<Any>
                            ) : BaseProgressViewModel() {

    /**
     * Only the two window fields in this list are GeneralFormClickableItemViewModel, and those are
     * what updateTime searches.
     */
    val items = arrayListOf<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.etc_smart_device_operating_windows_add_schedule_title))
        items.add(GeneralParagraphItemViewModel(null, R.string.etc_smart_device_operating_windows_add_schedule_message))
        items.add(GeneralHeaderItemViewModel(R.string.etc_smart_device_operating_windows_add_schedule_days_header))
        // A null dayTypes starts with no days selected.
        items.add(GeneralWeekDaysItemViewModel(schedule.dayTypes as ArrayList<DayEnumModel>? ?: arrayListOf(), listener))
        items.add(GeneralHeaderItemViewModel(R.string.etc_smart_device_operating_windows_add_schedule_window_header))
        // Start field: the picker opens at from's hours and minutes, each with its own fallback
        // (hours to 9, minutes to 0), so a missing operatingWindow opens at 9:00.
        items.add(GeneralFormClickableItemViewModel(schedule.getOperatingWindowHourString(schedule.operatingWindow?.from), null, {
            coordinator.showSelectTimeBottomSheet(schedule.operatingWindow?.from?.hours ?: 9, schedule.operatingWindow?.from?.minutes ?: 0, TimeTypeEnumModel.BEGIN)
        }, tag = "tag_window_from", hintResId = R.string.etc_smart_device_operating_windows_add_schedule_window_from))
        // End field, built the same way from the to time with the END type, so both fields share
        // the 9:00 fallback.
        items.add(GeneralFormClickableItemViewModel(schedule.getOperatingWindowHourString(schedule.operatingWindow?.to), null, {
            coordinator.showSelectTimeBottomSheet(schedule.operatingWindow?.to?.hours ?: 9, schedule.operatingWindow?.to?.minutes ?: 0, TimeTypeEnumModel.END)
        }, tag = "tag_window_to", hintResId = R.string.etc_smart_device_operating_windows_add_schedule_window_to))
    }

    // Refreshes the shown value of the clickable field that matches the given time type
    fun updateTime(schedule: LoadManagementScheduleModel, type: TimeTypeEnumModel?) {
        // With a null type the tag stays empty, so no item matches and nothing changes.
        var tag: String = ""
        var time: OperatingWindowTimeModel? = null

        when(type) {
            TimeTypeEnumModel.BEGIN -> {
                tag = "tag_window_from"
                time = schedule.operatingWindow?.from
            }
            TimeTypeEnumModel.END -> {
                tag = "tag_window_to"
                time = schedule.operatingWindow?.to
            }
            else -> {}
        }

        // Only the first item with the tag is updated. time may be null here, and it is passed to
        // getOperatingWindowHourString as it is.
        items.filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == tag }?.also {
            it.name = schedule.getOperatingWindowHourString(time)
        }
    }


}
