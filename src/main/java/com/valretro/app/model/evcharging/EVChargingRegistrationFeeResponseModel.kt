/*
 * Holds the payment and redirect URLs for a registration fee, plus a mutable error.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingRegistrationFeeResponseModel(
    val paymentUrl: String? = null,
    val successRedirectUrl: String? = null,
    val failureRedirectUrl: String? = null,
    var error: EVChargingPaymentErrorModel? = null
) : Serializable {

    /**
     * Success depends only on no error being set, so the URLs may still be null.
     */
    val isSuccessful: Boolean
        get() = error == null
}
