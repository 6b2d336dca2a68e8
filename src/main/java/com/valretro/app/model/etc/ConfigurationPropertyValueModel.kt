/*
 * Holds a property's current value in nullable fields, one per value type, each mapped by Moshi to
 * a JSON key named after that type. getTitle turns the string field into display text, using a
 * localized charging-controller connection-case title when the string names one of its constants.
 */
package com.valretro.app.model.etc

import android.content.Context
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.accarchargingcontroller.ACChargingControllerConnectionCaseEnumModel
import com.squareup.moshi.Json
import java.io.Serializable

data class ConfigurationPropertyValueModel(
    // String
    @Json(name = "String")
    var string: String? = null,

    // Number
    @Json(name = "Integer")
    var integer: Int? = null,
    @Json(name = "BigDecimal")
    var bigDecimal: Double? = null,

    // Bool
    @Json(name = "Boolean")
    var boolean: Boolean? = null,

    // Number
    @Json(name = "Long")
    var long: Long? = null,

    // Other
    @Json(name = "HighLevelMeasurementSpecification")
    var highLevelMeasurement: InfinityHighLevelMeasurementModel? = null,
    @Json(name = "Quantity")
    var quantity: QuantityModel? = null,
    @Json(name = "IPv4")
    var ipv4: String? = null,
) : Serializable {

    /**
     * Returns "" when the context or string is null. Otherwise it returns the matching
     * connection-case title, or else the raw string.
     */
    fun getTitle(context: Context?): String {
        return context?.let { ctx ->
            return string?.let {
                // The match is exact and case-sensitive on enum constant names, and a hit returns
                // its title directly from getTitle.
                val connectionCase = ACChargingControllerConnectionCaseEnumModel.values().firstOrNull { value ->
                    value.name == string
                }

                connectionCase?.let {
                    return ctx.getString(it.titleResId)
                }

                if (string.isNullOrEmpty()) ""
                else string ?: ""
            } ?: ""
        } ?: ""
    }

}
