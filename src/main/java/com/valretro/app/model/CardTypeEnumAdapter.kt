/*
 * Moshi adapter that maps CardTypeEnumModel to and from its constant name; any unmatched name,
 * including different letter case, becomes UNKNOWN.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class CardTypeEnumAdapter {

    @FromJson
    fun fromJson(ordinal: String): CardTypeEnumModel {
        return CardTypeEnumModel.values().find { it.name == ordinal } ?: CardTypeEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: CardTypeEnumModel): String {
        return model.name
    }
}
