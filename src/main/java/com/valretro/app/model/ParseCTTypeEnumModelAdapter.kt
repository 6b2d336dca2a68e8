/*
 * Moshi adapter converting CTTYpeEnumModel to and from its ordi integer.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseCTTypeEnumModelAdapter {
    @FromJson fun fromJson(ordinal: Int): CTTYpeEnumModel {
        // Unmatched codes become UNDEFINED rather than throwing.
        return CTTYpeEnumModel.values().find { it.ordi == ordinal } ?: CTTYpeEnumModel.UNDEFINED
    }

    @ToJson fun toJson(model: CTTYpeEnumModel): Int {
        return model.ordi
    }
}
