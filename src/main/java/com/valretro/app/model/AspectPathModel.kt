/*
 * Serializable path with an optional label and a multiplier that defaults to one.
 */
package com.valretro.app.model

import java.io.Serializable

data class AspectPathModel(
    val path: String? = null,
    val multiplier: Double = 1.0,
    val label: String? = null
) : Serializable
