/*
 * Lists the payment types of a charging station, each carrying the string resource of its title.
 */
package com.valretro.app.model.evcharging

import androidx.annotation.StringRes
import com.valretro.app.R
import java.io.Serializable

enum class EVChargingStationPaymentTypeEnumModel(
    @StringRes
    val titleResId: Int? = null
) : Serializable {
    FREE_OF_CHARGE(R.string.ev_charging_station_payment_type_free),
    RFID(R.string.ev_charging_station_payment_type_rfid),
    APP(R.string.ev_charging_station_payment_type_app),
    WHITELIST(R.string.ev_charging_station_payment_type_whitelist),
    SPLITBILLING(R.string.ev_charging_station_payment_type_splitbilling),
    /**
     * UNKNOWN takes the default, so its titleResId is null and it has no title string to show.
     */
    UNKNOWN
}
