/*
 * Pairs a success flag, false by default, with an optional service location.
 */
package com.valretro.app.model

data class ServiceLocationCoupleModel(
    val success: Boolean = false,
    val serviceLocation: ServiceLocationModel? = null
)
