/*
 * Pairs optional production and consumption min/max stats, both defaulting to null, in a
 * Serializable holder.
 */
package com.valretro.app.model

import java.io.Serializable

data class ServiceLocationStatsModel(
    val production: ServiceLocationMinMaxModel? = null,
    val consumption: ServiceLocationMinMaxModel? = null
) : Serializable
