/*
 * Mutable, serializable pair of an operator id, which defaults to 0, and an optional name.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingStationOperatorModel(
    var id: Int = 0,
    var name: String? = null
) : Serializable
