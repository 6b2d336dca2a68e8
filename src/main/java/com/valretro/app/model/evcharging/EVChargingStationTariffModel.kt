/*
 * Carries a charging station's tariff figures as nullable values, so any figure not supplied stays
 * null rather than zero.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingStationTariffModel(
        /* Energy Tariff */
        val energy: Double? = null,
        val fixed: Double? = null,
        val time: Double? = null,
        val currency: String? = null,
        val profitMargin: Double? = null,
        val vatRate: Double? = null,
        val registrationFee: Double? = null,
        val userDiscountFactor: Double? = null
) : Serializable
