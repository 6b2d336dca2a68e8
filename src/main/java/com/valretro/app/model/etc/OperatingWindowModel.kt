/*
 * Serializable time window with nullable start and end times.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class OperatingWindowModel(
    var from: OperatingWindowTimeModel? = null,
    var to: OperatingWindowTimeModel? = null
) : Serializable
