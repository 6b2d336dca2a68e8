/*
 * Carries the shopper locale and chosen payment method for a registration fee request.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingRegistrationFeeRequestModel(
    val shopperLocale: String? = null,
    val paymentMethod: EVChargingPaymentMethodModel? = null
) : Serializable
