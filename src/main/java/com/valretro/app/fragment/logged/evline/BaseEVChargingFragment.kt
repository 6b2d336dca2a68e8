package com.valretro.app.fragment.logged.evline

import android.os.Handler
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.FirebaseAnalyticsEvent
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getChargingSession
import com.valretro.app.service.api.method.stopCharging
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Handles stopping a session and refetching it for the shared charging screens. Subclasses supply
 * updateEVChargingSessionInViewModel, which runs only once the awaited meter reading is present.
 */
abstract class BaseEVChargingFragment : BaseValretroFragment(), EVChargingListener, AnalyticsListener {

    /**
     * When the user wants to stop charging
     *
     * @param session           : EVCharging session model
     */
    override fun didTapStopCharging(session: EVChargingSessionModel) {
        // Success needs no handling here. A failure shows a snackbar, but only while the fragment
        // still has a view.
        ValretroApi.instance.stopCharging(session)
           .bindToLifecycle(this)
           .subscribe({
           }, {
               view?.apply {
                   showSnackBar(it, this, R.string.dashboard_stop_charging_error_message, duration = 0)
               }
           })
    }

    /**
     * Function that will request the EV charging session from our backend for two cases:
     * - Initiation of a new EV charging session
     * - Stopping of an EV charging session
     *
     * @param meterReadingState : Indicates which state of our meter we need to update our session
     * @param sessionId         : Session ID
     */
    override fun refreshForMeterReading(meterReadingState: MeterReadingStateEnumModel, sessionId: Int) {
        // Waits one second before the first fetch; refreshSession then handles its own retries.
        // Handler() uses the calling thread's Looper, so this must be called on a thread that has
        // one.
        Handler().postDelayed({ refreshSession(meterReadingState, sessionId) }, 1000)
    }

    /**
     * Function that will request the charging session from the backend
     *
     * @param meterReadingState : Indicates which state of our meter we need to update our session
     * @param sessionId         : Session ID
     * @param amountOfAttempts  : Incrementing counter for how many times this call is triggered
     * @param maxAttempts       : Max attempts for this call
     */
    private fun refreshSession(meterReadingState: MeterReadingStateEnumModel, sessionId: Int, amountOfAttempts: Int = 0, maxAttempts: Int = 3) {
        // With the defaults this makes at most four requests (attempts 0 to 3), retried back to
        // back with no delay. After the last miss nothing is updated and no error is shown.
        ValretroApi.instance.getChargingSession(sessionId)
           .bindToLifecycle(this)
           .subscribe({
                          // A session counts as ready only once the reading for the requested
                          // state is non-null. Any other response counts as a miss.
                          if ((meterReadingState == MeterReadingStateEnumModel.START && it.startMeterReading != null)
                              || (meterReadingState == MeterReadingStateEnumModel.STOP && it.stopMeterReading != null)) {

                              // pass the new EV charging model down
                              updateEVChargingSessionInViewModel(it)

                          } else {
                              if (amountOfAttempts < maxAttempts) {
                                  refreshSession(meterReadingState, sessionId, amountOfAttempts + 1)
                              }
                          }
                      }, {
                          // do nothing but try again if the attempts below max attempts
                          // TODO: not so ideal if this will happen a lot, maybe show something in the UI if this fails?
                          if (amountOfAttempts < maxAttempts) {
                              // A failed request uses up the same attempt budget as a response
                              // that lacks the reading.
                              refreshSession(meterReadingState, sessionId, amountOfAttempts + 1)
                          }
                      })
    }

    /**
     * Function to log an analytics event
     * @param event          : FirebaseAnalyticsEvent
     */
    override fun logAnalyticsEvent(event: FirebaseAnalyticsEvent) {
        (activity as BaseActivity).firebaseAnalytics.logEvent(event.label, null)
    }
}
