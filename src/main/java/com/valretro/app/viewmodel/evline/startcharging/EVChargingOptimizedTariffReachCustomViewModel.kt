package com.valretro.app.viewmodel.evline.startcharging

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class EVChargingOptimizedTariffReachCustomViewModel(
    observeReachChanges: Observable<CharSequence>,
    override val observeBackChanges: Observable<Any>?,
    override val observeContinueChanges: Observable<Any>?
) : BaseProgressViewModel() {

    val titleResId = R.string.ev_charging_station_optimized_tariff_reach_custom_title
    val bodyResId = R.string.ev_charging_station_optimized_tariff_reach_custom_body
    val hintResId = R.string.ev_charging_station_optimized_tariff_reach_custom_placeholder
    val errorResId = R.string.ev_charging_station_optimized_tariff_reach_custom_error

    var observeIsValidReach: Observable<Boolean>

    var reach: Double? = null

    init {
        // reach becomes null for empty or non-numeric text.
        observeReachChanges.subscribe { reach = it.toString().toDoubleOrNull() }
        // Valid when non-empty and a number of at most 1000
        observeIsValidReach = observeReachChanges.skip(1).map { input -> when {
                // The first text is skipped. Examples: "abc" is invalid, "1000" is valid, "1500" is
                // invalid, "" is invalid. Repeated equal results are dropped.
                input.isNotEmpty() -> input.toString().toDoubleOrNull()?.let { value -> value <= 1000.0 } ?: false
                else -> false
            }
        }.distinctUntilChanged()
    }
}
