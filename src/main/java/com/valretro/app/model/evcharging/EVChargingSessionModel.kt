/*
 * Holds one charging session as read by Moshi and passed as Serializable, deriving its running
 * state, paid state and currency formatter from the stored fields.
 */
package com.valretro.app.model.evcharging

import com.valretro.app.model.UpdateChannelsModel
import com.squareup.moshi.Json

import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency

data class EVChargingSessionModel(
        var id: Int = 0,
        var uuid: String? = null,
        var station: EVChargingStationModel? = null,
        @Json(name = "controller") var module: EVChargingStationModuleModel? = null,
        var from: Long? = null,
        var to: Long? = null,
        var paymentType: EVChargingStationPaymentTypeEnumModel? = null,
        var paymentStatus: EVChargingStationPaymentStatusEnumModel? = null,
        var cost: Double? = null,
        var currency: String? = null,
        var startMeterReading: Double? = null,
        var stopMeterReading: Double? = null,
        var energy: Double? = null,
        var updateChannels: UpdateChannelsModel? = null,
        var paymentUrl: String? = null
) : Serializable {
    // A session without an end time is still running
    var isActive: Boolean = false
        get() = to == null

    /**
     * True only for an ended APP session with a positive cost and a SUBMITTED or COMPLETED status;
     * a null cost counts as zero.
     */
    var isPayed: Boolean = false
        get() = !isActive && paymentType == EVChargingStationPaymentTypeEnumModel.APP && (cost
                ?: 0.0) > 0 && (paymentStatus == EVChargingStationPaymentStatusEnumModel.SUBMITTED ||
                paymentStatus == EVChargingStationPaymentStatusEnumModel.COMPLETED)

    val currencyFormatter: NumberFormat
        get() {
            // Built fresh on each read for the default locale; a set currency code overrides its
            // currency, and an unknown code makes Currency.getInstance throw.
            val currencyFormatter = NumberFormat.getCurrencyInstance()
            currency?.let {
                currencyFormatter.currency = Currency.getInstance(it)
            }
            return currencyFormatter
        }
}
