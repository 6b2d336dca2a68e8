/*
 * Holds the three rows of a duration step: a big header, a paragraph and a clickable field showing
 * hours and minutes, whose tap asks the coordinator for a time-selection sheet; rebuild
 * regenerates the rows for new values.
 */
package com.valretro.app.viewmodel.evline.startcharging

import com.valretro.app.fragment.logged.evline.startcharging.EVChargingOptimizedTariffDurationFragmentNavigationCoordinator
import com.valretro.app.util.DateTimeUtils
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

import java.util.ArrayList

import com.valretro.app.R

class EVChargingOptimizedTariffDurationViewModel(
    val hours: Int,
    val minutes: Int,
    val coordinator: EVChargingOptimizedTariffDurationFragmentNavigationCoordinator,
    override val observeContinueChanges: Observable<Any>?,
    override val observeBackChanges: Observable<Any>?
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build(hours, minutes)
    }

    private fun build(hours: Int, minutes: Int) {
        items.add(GeneralBigHeaderItemViewModel(R.string.ev_charging_station_optimized_tariff_duration_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.ev_charging_station_optimized_tariff_duration_body))
        // The click lambda captures the hours and minutes of this build, so the sheet opens with
        // the value currently shown rather than the constructor's.
        items.add(GeneralFormClickableItemViewModel(name = DateTimeUtils.getHourAndMinuteString(hours, minutes), hintResId = R.string.ev_charging_station_optimized_tariff_duration_placeholder, formMethod = {
            coordinator.showSelectTimeBottomSheet(hours, minutes)
        }))
    }

    fun rebuild(hours: Int, minutes: Int) {
        // Clearing first keeps the list at three rows, since without it each rebuild would append
        // a duplicate set; the hours and minutes properties keep their constructor values.
        items.clear()
        build(hours, minutes)
    }
}
