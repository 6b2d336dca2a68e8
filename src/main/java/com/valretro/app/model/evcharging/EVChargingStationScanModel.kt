/*
 * Serializable result pairing an optional charging station with an optional position, both null by
 * default.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingStationScanModel(

    val chargingStation: EVChargingStationModel? = null,
    val position: Int? = null

) : Serializable
