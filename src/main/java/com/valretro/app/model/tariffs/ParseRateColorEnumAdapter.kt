/*
 * Moshi adapter that writes a rate color as its value string and reads it back. A string that
 * matches no constant becomes YELLOW.
 */
package com.valretro.app.model.tariffs

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseRateColorEnumAdapter {
    @FromJson
    fun fromJson(ordinal: String): RateColorEnumModel {
        return RateColorEnumModel.values().find { it.value == ordinal } ?: RateColorEnumModel.YELLOW
    }

    @ToJson
    fun toJson(model: RateColorEnumModel): String {
        return model.value
    }
}
