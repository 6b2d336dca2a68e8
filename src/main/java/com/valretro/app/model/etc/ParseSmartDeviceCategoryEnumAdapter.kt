/*
 * Moshi adapter that maps device categories to and from their constant names. Unknown names fall
 * back to CUSTOM rather than UNKNOWN.
 */
package com.valretro.app.model.etc

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseSmartDeviceCategoryEnumAdapter {
    @FromJson
    fun fromJson(ordinal: String): SmartDeviceCategoryEnumModel {
        return SmartDeviceCategoryEnumModel.values().find { it.name == ordinal }
            ?: SmartDeviceCategoryEnumModel.CUSTOM
    }

    @ToJson
    fun toJson(model: SmartDeviceCategoryEnumModel): String {
        return model.name
    }
}
