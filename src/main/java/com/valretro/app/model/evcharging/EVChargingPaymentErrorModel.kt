/*
 * Payment error with an optional numeric code and description, both defaulting to null.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingPaymentErrorModel(  val code: Int? = null,
                                          val description: String? = null
): Serializable
