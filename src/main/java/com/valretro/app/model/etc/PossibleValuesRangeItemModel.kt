/*
 * Holds one range endpoint, read by Moshi from the JSON key "Quantity".
 */
package com.valretro.app.model.etc

import com.squareup.moshi.Json
import java.io.Serializable

data class PossibleValuesRangeItemModel (
    @Json(name = "Quantity")
    var quantity: QuantityModel? = null
) : Serializable
