/*
 * Builds the form rows for the excess-available "when" step of an automation: watts and minutes
 * edit fields, a week-days picker, and begin and end time rows. Initial values come from
 * automation.excessAvailable. Edited numbers go to the listener, while the time rows ask the
 * coordinator to open a time bottom sheet marked BEGIN or END. init fills the list once, and
 * rebuild clears it and refills it from an updated automation.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryExcessAvailableListener
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryExcessAvailableWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.util.DateTimeUtils
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralWeekDaysItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationCategoryExcessAvailableWhenViewModel(
        val automation: AutomationModel? = null,
        val coordinator: AddAutomationCategoryExcessAvailableWhenFragmentNavigationCoordinator,
        val listener: AddAutomationCategoryExcessAvailableListener,
        override val observeBackChanges: Observable<Any>,
        override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {

    /**
     * rebuild refills this list in place rather than assigning a new one, so the same list
     * instance stays in use.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build(automation)
    }

    /**
     * The lambdas below capture this parameter, not the constructor property. After rebuild, their
     * comparisons and bottom-sheet defaults therefore use the updated automation.
     */
    private fun build(automation: AutomationModel?) {

        items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))
        automation?.type?.descriptionResId?.let {
            items.add(GeneralParagraphItemViewModel(null, it))
        }
        items.add(GeneralFormEditItemViewModel(automation?.excessAvailable?.numberOfWatts?.toString()
                ?: "", textChangedMethod = {
            if (it != automation?.excessAvailable?.numberOfWatts?.toString() ?: "") {
                // Text equal to the stored value, or to "" when none is stored, is not reported.
                // Text that is not a number, such as "" or "12a", is dropped by toIntOrNull. For
                // example, "1500" sends 1500.
                it.toIntOrNull()?.let { watts -> listener.updateNumberOfWatts(watts) }
            }
        }, hintResId = R.string.automation_when_excess_available_number_of_watts, inputType = InputType.TYPE_CLASS_NUMBER))
        items.add(GeneralFormEditItemViewModel(automation?.excessAvailable?.durationMinutes?.toString()
                ?: "", textChangedMethod = {
            if (it != automation?.excessAvailable?.durationMinutes?.toString() ?: "") {
                // Follows the same rules as the watts field: unchanged or non-numeric text is
                // ignored.
                it.toIntOrNull()?.let { minutes -> listener.updateNumberOfMinutes(minutes) }
            }
        }, hintResId = R.string.automation_when_excess_available_number_of_minutes, inputType = InputType.TYPE_CLASS_NUMBER))

        items.add(GeneralHeaderItemViewModel(R.string.automation_when_excess_available_days))
        // Null days give a new empty list. The listener also receives day changes from this row.
        items.add(GeneralWeekDaysItemViewModel(automation?.excessAvailable?.days as ArrayList<DayEnumModel>?
                ?: ArrayList<DayEnumModel>(), listener))

        // Shows the stored start time. A tap opens the sheet at that time, or at 0:00 when hours
        // or minutes are unset, marked BEGIN.
        items.add(GeneralFormClickableItemViewModel(DateTimeUtils.getHourAndMinuteString(automation?.excessAvailable?.start?.hours, automation?.excessAvailable?.start?.minutes), formMethod = {
            coordinator.showSelectTimeBottomSheet(automation?.excessAvailable?.start?.hours
                    ?: 0, automation?.excessAvailable?.start?.minutes
                    ?: 0, TimeTypeEnumModel.BEGIN)
        }, tag = TAG_BEGIN_TIME, hintResId = R.string.automation_when_excess_available_begin_time))

        // Mirrors the begin row but uses the end time, marked END.
        items.add(GeneralFormClickableItemViewModel(DateTimeUtils.getHourAndMinuteString(automation?.excessAvailable?.end?.hours, automation?.excessAvailable?.end?.minutes), formMethod = {
            coordinator.showSelectTimeBottomSheet(automation?.excessAvailable?.end?.hours
                    ?: 0, automation?.excessAvailable?.end?.minutes
                    ?: 0, TimeTypeEnumModel.END)
        }, tag = TAG_END_TIME, hintResId = R.string.automation_when_excess_available_end_time))
    }

    /**
     * Clearing before building keeps the rows from being added twice.
     */
    fun rebuild(updatedAutomation: AutomationModel?) {
        items.clear()
        build(updatedAutomation)
    }

    companion object {
        /**
         * Tags attached to the begin and end time rows.
         */
        val TAG_BEGIN_TIME = "tag_begin_time"
        val TAG_END_TIME = "tag_end_time"
    }
}
