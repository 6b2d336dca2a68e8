/*
 * Moshi adapter that writes PlugActionEnumModel as its constant name and reads it back by an
 * exact, case-sensitive name match.
 */
package com.valretro.app.model.homecontrol

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParsePlugActionEnumModelAdapter {

    @FromJson
    fun fromJson(ordinal: String): PlugActionEnumModel {
        for (model in PlugActionEnumModel.values()) {
            if (model.name == ordinal) {
                return model
            }
        }

        // A string matching no constant decodes as UNDEFINED rather than throwing.
        return PlugActionEnumModel.UNDEFINED
    }

    @ToJson
    fun toJson(model: PlugActionEnumModel): String {
        return model.name
    }
}
