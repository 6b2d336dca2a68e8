/*
 * Builds one tappable two-line row per previous charging session, titled with the start time and
 * subtitled with a localized sentence; tapping a row asks the coordinator to open that session's
 * details, and rows follow the order of previousSessions.
 */
package com.valretro.app.viewmodel.evline.sessiondetails

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.evline.sessiondetails.EVChargingSessionDetailFragmentNavigationCoordinator
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * EVChargingPreviousSessionsViewModel constructor
 *
 * @param previousSessions List<EVChargingSessionModel> optional, defaults to an empty list
 */
class EVChargingPreviousSessionsViewModel(val context: Context?, val coordinator: EVChargingSessionDetailFragmentNavigationCoordinator,
                                          var previousSessions: List<EVChargingSessionModel> = listOf()) {
    val items = ArrayList<GeneralItemViewModel>()
    private val dateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm")

    init {
        // An empty list yields no rows; rows are built only here, so reassigning previousSessions
        // later leaves items unchanged.
        previousSessions.forEach { session ->

            val charged: String? = UnitTypeEnumModel.KILO_WATT_HOUR.format(session.energy ?: 0.0)
            val cost = session.currencyFormatter.format(session.cost ?: 0.0)

            // Station name, energy and cost fill the sentence's placeholders in that order;
            // without a context the subtitle is an empty string.
            val subtitle = context?.getString(R.string.ev_charging_session_details_previous_session_sentence)?.let { String.format(it, session.station?.name, charged, cost) } ?: ""
            val charger = session.station?.model

            // The start value is wrapped in a Date before formatting, and a null start leaves the
            // title null.
            items.add(GeneralDualItemViewModel(subTitle = subtitle, iconResId = charger?.getIconResId(), title = session.from?.let { it -> dateFormat.format(Date(it)) }) {
                coordinator.onGotoSessionDetail(session)
            })
        }
    }
}
