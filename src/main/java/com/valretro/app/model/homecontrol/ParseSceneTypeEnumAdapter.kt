/*
 * Moshi adapter that maps scene type enum values to and from their constant names in JSON.
 */
package com.valretro.app.model.homecontrol

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseSceneTypeEnumAdapter {
    @FromJson
    fun fromJson(ordinal: String): SceneTypeEnumModel {
        SceneTypeEnumModel.values().forEach {
            if (it.name == ordinal) return it
        }
        // Names with no exact, case-sensitive match fall back to UNKNOWN.
        return SceneTypeEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: SceneTypeEnumModel): String {
        return model.name
    }
}
