/*
 * Moshi adapter that writes OutputModuleTypeEnumModel as its numeric id and reads it back by a
 * linear search on id.
 */
package com.valretro.app.model.install.outputmodule

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseOutputModuleTypeEnumAdapter {
    @FromJson
    fun fromJson(ordinal: Int): OutputModuleTypeEnumModel {
        OutputModuleTypeEnumModel.entries.forEach {
            if (it.id == ordinal) {
                return it
            }
        }
        // Ids that match no constant, such as 3, fall back to OUTPUT_1.
        return OutputModuleTypeEnumModel.OUTPUT_1
    }

    @ToJson
    fun toJson(model: OutputModuleTypeEnumModel): Int {
        return model.id
    }
}
