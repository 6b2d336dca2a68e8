/*
 * Holds an optional session duration in seconds and an optional kWh range.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingSessionRequestModel (
    var durationSeconds: Int? = null,
    var rangekWh: Int? = null
) : Serializable
