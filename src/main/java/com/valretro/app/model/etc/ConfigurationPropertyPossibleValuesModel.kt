/*
 * Describes allowed values as a list, a range, or both, with the JSON key exhaustive mapped to
 * isFixed.
 */
package com.valretro.app.model.etc

import com.squareup.moshi.Json
import java.io.Serializable

data class ConfigurationPropertyPossibleValuesModel(
    val values: List<ConfigurationPropertyValueModel>? = null,
    val range: PossibleValuesRangeModel? = null,
    @Json(name = "exhaustive") val isFixed: Boolean? = null
) : Serializable
