/*
 * Serializable record of one planned device execution at a service location; every field may be
 * null.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class PlannedExecutionModel (
    val id: Int? = null,
    val serviceLocationId: Int? = null,
    val device: SmartDevicePlannedItemDevice? = null,
    val startUTC: Long? = null

): Serializable
