package com.valretro.app.fragment.logged.evline

import com.valretro.app.model.FirebaseAnalyticsEvent

/**
 * BaseEVChargingFragment passes these events to the hosting activity's Firebase analytics.
 */
interface AnalyticsListener {

    /**
     * Function to log an analytics event
     * @param event          : FirebaseAnalyticsEvent
     */
    fun logAnalyticsEvent(event: FirebaseAnalyticsEvent)
}
