/*
 * Moshi adapter that writes PlugBrandEnumModel as its constant name and reads it back by an exact,
 * case-sensitive name match.
 */
package com.valretro.app.model.homecontrol

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParsePlugTypeEnumAdapter {

    @FromJson
    fun fromJson(ordinal: String): PlugBrandEnumModel {
        for (model in PlugBrandEnumModel.values()) {
            if (model.name == ordinal) {
                return model
            }
        }

        // Unknown names decode as UNDEFINED rather than throwing.
        return PlugBrandEnumModel.UNDEFINED
    }

    @ToJson
    fun toJson(model: PlugBrandEnumModel): String {
        return model.name
    }
}
