package com.valretro.app.fragment.logged.evline

import com.valretro.app.model.evcharging.EVChargingSessionModel

/**
 * Passed to EVChargingViewModel. BaseEVChargingFragment implements the stop and refresh calls, and
 * EVChargingFragment supplies updateEVChargingSessionInViewModel.
 */
interface EVChargingListener {

    /**
     * When the user wants to stop charging
     *
     * @param session : EVCharging session model
     */
    fun didTapStopCharging(session: EVChargingSessionModel)

    /**
     * Function that will request the charging session from our backend for two cases:
     * - Initiation of a new charging session
     * - Stopping of an charging session
     *
     * @param meterReadingState : Indicates which state of our meter we need to update our session
     * @param sessionId         : Session ID
     */
    fun refreshForMeterReading(meterReadingState: MeterReadingStateEnumModel, sessionId: Int)

    /**
     * Function that will update the current charging session model
     *
     * @param session : Charging session model
     */
    fun updateEVChargingSessionInViewModel(session: EVChargingSessionModel)

}
