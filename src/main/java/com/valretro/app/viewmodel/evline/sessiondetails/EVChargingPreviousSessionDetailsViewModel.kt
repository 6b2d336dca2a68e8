/*
 * Turns one finished charging session into a fixed list of row view models (a header, then
 * station, start time, elapsed time, energy, range and cost rows), all built once in the
 * initializer; getItems hands out that same list.
 */
package com.valretro.app.viewmodel.evline.sessiondetails

import android.content.Context
import android.widget.Chronometer

import com.valretro.app.R
import com.valretro.app.model.DistanceUnitEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.model.evcharging.elapsedTime
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

import java.text.SimpleDateFormat
import java.util.ArrayList

/**
 * EVChargingPreviousSessionDetailsViewModel constructor
 *
 * @param session EVChargingSessionModel
 */
class EVChargingPreviousSessionDetailsViewModel(context: Context?, session: EVChargingSessionModel) {
    /**
     * Day-first pattern with a 24-hour clock, formatted in the device's default time zone.
     */
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm")
    private val items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        items.add(GeneralHeaderItemViewModel(R.string.ev_charging_session_details_title))

        items.add(GeneralValueItemViewModel(null, R.string.session_card_charging_station, null, null, null, session.station?.name))
        items.add(GeneralValueItemViewModel(null, R.string.session_card_start_time, null, null, null, session.from?.let { dateFormat.format(it) }))
        // Without a context no Chronometer is created, so the elapsed-time row gets a null value.
        val chronometer = context?.let { Chronometer(it) }
        // Setting the base makes the widget render its text at once; it is never started, so the
        // text read below is a one-off snapshot.
        chronometer?.base = session.elapsedTime()
        items.add(GeneralValueItemViewModel(null, R.string.session_card_elapsed_time, null, null, null, chronometer?.text?.toString()))
        // A missing energy value is shown as zero kilowatt-hours rather than left blank, and the
        // range row below uses the same fallback.
        items.add(GeneralValueItemViewModel(null, R.string.session_card_estimated_energy_charged, null, null, null, UnitTypeEnumModel.KILO_WATT_HOUR.format(session.energy ?: 0.0)))
        items.add(GeneralValueItemViewModel(null, R.string.session_card_estimated_range, null, null, null, context?.let { DistanceUnitEnumModel.KILOMETER.calculateRange(it, session.energy ?: 0.0) }))
        // Missing cost likewise falls back to 0.0, formatted with the session's own currency
        // formatter.
        items.add(GeneralValueItemViewModel(null, R.string.session_card_total_cost, null, null, null, session.currencyFormatter.format(session.cost ?: 0.0)))
    }

    /**
     * Gets items-[ArrayList] of [GeneralItemViewModel]
     */
    fun getItems(): ArrayList<GeneralItemViewModel> {
        return items
    }

}
