/*
 * Holds a saved payment token and builds masked card labels for display from its fields.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingPaymentTokenModel(
    val paymentMethod: String? = null,
    val value: String? = null,
    val last4: String? = null,
    val name: String? = null
) : Serializable {

    /**
     * For paymentMethod "VISA" and last4 "1234", this gives "Visa - xxxx xxxx xxxx 1234".
     */
    val displayCardDetails: String
        get() = paymentMethod?.toLowerCase()?.capitalize() + " - " + cardNumber

    val cardNumber: String
        get() = "xxxx xxxx xxxx " + last4
}
