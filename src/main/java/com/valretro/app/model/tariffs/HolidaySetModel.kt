/*
 * Serializable holiday set with an optional id and name, and its dates held as strings.
 */
package com.valretro.app.model.tariffs

import java.io.Serializable

data class HolidaySetModel(
    val id: Int? = null,
    var name: String? = null,
    val dates: List<String>? = null,
) : Serializable
