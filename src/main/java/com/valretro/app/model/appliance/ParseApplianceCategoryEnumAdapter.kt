/*
 * Moshi adapter that writes ApplianceCategoryEnumModel as its constant name and reads it back by
 * exact, case-sensitive name match; an unmatched name decodes to OTHER instead of failing.
 */
package com.valretro.app.model.appliance

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseApplianceCategoryEnumAdapter {
    @FromJson
    fun fromJson(ordinal: String): ApplianceCategoryEnumModel {
        for (value in ApplianceCategoryEnumModel.values()) {
            if (value.name == ordinal) {
                return value
            }
        }

        return ApplianceCategoryEnumModel.OTHER
    }

    @ToJson
    fun toJson(model: ApplianceCategoryEnumModel) = model.name
}
