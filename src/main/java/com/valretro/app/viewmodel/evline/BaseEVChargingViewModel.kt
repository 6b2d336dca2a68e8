/*
 * Turns dashboard card models into rows of item view models for the EV charging section. A
 * subclass implements build to append parent items to items. rebuild empties that list before
 * calling build again, so repeated builds do not stack duplicates. The two card builders return
 * fresh row lists, and their tap callbacks go to the analytics listener and the navigation
 * coordinator. currentSession is shared state: buildChargeCard fills it once, and every later
 * charge card reuses it.
 */
package com.valretro.app.viewmodel.evline

import com.valretro.app.R
import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator
import com.valretro.app.fragment.logged.evline.AnalyticsListener
import com.valretro.app.fragment.logged.evline.EVChargingListener
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.CardModel
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralCardIconItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.dashboard.GeneralParentDashboardViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardEVChargingLiveItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel

abstract class BaseEVChargingViewModel (
    open var cards: List<CardModel>,
    open val evChargingListener: EVChargingListener,
    open val analyticsListener: AnalyticsListener,
    open val coordinator: DashboardNavigationCoordinator,
) {
    /**
     * Filled only while null, from the first charge card built; rebuild leaves it as it is, so a
     * new session in refreshed cards shows only if something sets this back to null first.
     */
    var currentSession: EVChargingSessionModel? = null
    var items = ArrayList<GeneralParentDashboardViewModel>()

    @Throws(IllegalAccessException::class, InstantiationException::class)
    abstract fun build()

    @Throws(IllegalAccessException::class, InstantiationException::class)
    fun rebuild() {
        items.clear()

        build()
    }

    fun buildInitialChargeCard(card: CardModel): ArrayList<GeneralItemViewModel> {
        val cardItems = ArrayList<GeneralItemViewModel>()

        cardItems.add(
            GeneralButtonTextItemViewModel(
                R.string.dashboard_charge_initial_cell_title,
                null,
                R.string.dashboard_charge_initial_cell_subtitle,
                null,
                R.string.dashboard_charge_initial_cell_button,
                false,
                null,
                {
                    // The analytics event is logged first, and only then does the coordinator
                    // start the charging navigation.
                    analyticsListener.logAnalyticsEvent(FirebaseAnalyticsEvent.didTapInitialChargeOnDashboard)
                    coordinator.onGotoEVStartCharging()
                }
            )
        )

        return cardItems
    }

    fun buildChargeCard(card: CardModel): ArrayList<GeneralItemViewModel> {
        val cardItems = ArrayList<GeneralItemViewModel>()

        if (currentSession == null) {
            // Takes the session from the first value of the first property; an empty list or null
            // anywhere along the chain leaves currentSession null, and the live row then gets a
            // null session.
            currentSession = card.properties
                ?.firstOrNull()
                ?.values
                ?.firstOrNull()
                ?.session
        }

        cardItems.add(
            GeneralCardIconItemViewModel(
                R.string.dashboard_charge_card_header,
                null,
                null,
                null,
                R.drawable.ic_header_ac_charger,
                null
            )
        )

        val chargingStateUpdateChannel =
            currentSession
                ?.module
                ?.smartDeviceInfo
                ?.carChargerInfo
                ?.chargingStateUpdateChannel

        // Sets the channel's function to CHARGING_STATUS before the live row receives it; if any
        // link from session to channel is null, nothing is set and null is passed on.
        chargingStateUpdateChannel?.function = AggregationTypeEnumModel.CHARGING_STATUS

        cardItems.add(
            DashboardEVChargingLiveItemViewModel(
                currentSession,
                evChargingListener,
                chargingStateUpdateChannel,
                {
                    coordinator.didTapStartChargingOnChargeCard()
                }
            )
        )

        cardItems.add(
            GeneralDisclosureItemViewModel(
                null,
                R.string.ev_charging_session_details_previous_disclosure,
                {
                    coordinator.onGoToPreviousChargingSessions()
                }
            )
        )

        return cardItems
    }
}
