/*
 * Holds an optional geographic position as nullable latitude and longitude doubles.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingStationLocationModel(
    var latitude: Double? = null,
    var longitude: Double? = null
) : Serializable
