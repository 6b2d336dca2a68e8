/*
 * Serializable time of day as nullable hours and minutes, without range checks.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class OperatingWindowTimeModel(
    var hours: Int? = null,
    var minutes: Int? = null
) : Serializable
