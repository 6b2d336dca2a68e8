/*
 * Serializable value-and-unit pair with a simple text form.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class QuantityModel (
    val value: Double? = null,
    val unit: String? = null
) : Serializable {
    fun displayName(): String {
        // Null parts print as the word "null", e.g. value 3.5 with no unit gives "3.5 null".
        return "$value $unit"
    }
}
