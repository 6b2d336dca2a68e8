/*
 * Moshi adapter converting ConsumptionTypeEnumModel to and from its ordi integer.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseConsumptionTypeEnumModelAdapter {
    @FromJson fun fromJson(ordinal: Int): ConsumptionTypeEnumModel {
        // Lookup compares ordi, not the enum's ordinal; unmatched codes yield UNDEFINED.
        return ConsumptionTypeEnumModel.values().find { it.ordi == ordinal } ?: ConsumptionTypeEnumModel.UNDEFINED
    }

    @ToJson fun toJson(model: ConsumptionTypeEnumModel): Int {
        return model.ordi
    }
}
