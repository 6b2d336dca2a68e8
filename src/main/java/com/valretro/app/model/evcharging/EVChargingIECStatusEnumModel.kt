/*
 * Maps each IEC status to a display string resource and sorts statuses into charging or error; the
 * when covers every entry, so a new entry needs its own branch.
 */
package com.valretro.app.model.evcharging

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import java.io.Serializable

enum class EVChargingIECStatusEnumModel: Serializable {
    A0, A1, A2, B0, B1, B2, C1, C2, D1, D2, E, E1, E2, F, F1, F2, UNKNOWN;

    @StringRes
    fun getTitleResId(chargingState: CarChargingStationChargingStateEnumModel? = null): Int {
        return when (this) {
            A0    -> R.string.ev_charging_station_iec_status_booting
            A1,A2 -> R.string.ev_charging_station_iec_status_available
            B0    -> R.string.ev_charging_station_iec_status_wake_up
            // B1 is the only status that reads chargingState: SUSPENDED gives the suspended title,
            // and any other value, including the null default, gives cable connected.
            B1    -> if (chargingState == CarChargingStationChargingStateEnumModel.SUSPENDED) R.string.ev_charging_station_iec_status_suspended else R.string.ev_charging_station_iec_status_cable_connected
            B2    -> R.string.ev_charging_station_iec_status_charging_finished
            C1,D1,E,E1,E2,UNKNOWN -> R.string.ev_charging_station_iec_status_error
            C2,D2 -> R.string.ev_charging_station_iec_status_charging
            F,F1,F2 -> R.string.ev_charging_station_iec_status_faulty
        }
    }

    fun isChargingIECStatus() = this in arrayOf(C2, D2)

    /**
     * F codes count as errors here though their title is faulty; UNKNOWN gets the error title but
     * is not in this set.
     */
    fun isErrorIECStatus() = this in arrayOf(C1,D1,E,E1,E2,F,F1,F2)

}
