/*
 * Describes a payment method by id, name, display name and description, all nullable.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

/**
 * value is marked transient, so Java serialization skips it and it comes back null after
 * deserialization.
 */
data class EVChargingPaymentMethodModel(  val id: String? = null,
                                           val name: String? = null,
                                           val displayName: String? = null,
                                           val description: String? = null,
                                           @Transient
                                           val value: String? = null
): Serializable
