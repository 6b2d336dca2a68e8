/*
 * A serializable pair of optional doubles, min and max, both null by default.
 */
package com.valretro.app.model

import java.io.Serializable

data class ServiceLocationMinMaxModel(
    val min: Double? = null,
    val max: Double? = null
) : Serializable
