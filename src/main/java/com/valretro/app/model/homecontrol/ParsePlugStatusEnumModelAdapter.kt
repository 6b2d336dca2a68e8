/*
 * Moshi adapter that writes PlugStatusEnumModel as its constant name and reads it back by an
 * exact, case-sensitive name match.
 */
package com.valretro.app.model.homecontrol

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParsePlugStatusEnumModelAdapter {

    @FromJson
    fun fromJson(ordinal: String): PlugStatusEnumModel {
        for (model in PlugStatusEnumModel.values()) {
            if (model.name == ordinal) {
                return model
            }
        }

        // A string matching no constant decodes as UNDEFINED rather than throwing.
        return PlugStatusEnumModel.UNDEFINED
    }

    @ToJson
    fun toJson(model: PlugStatusEnumModel): String {
        return model.name
    }
}
