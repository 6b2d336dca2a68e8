/*
 * Moshi adapter mapping AggregationTypeEnumModel to and from its constant name as a JSON string.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseAggregationTypeEnumAdapter {
    @FromJson fun fromJson(ordinal: String): AggregationTypeEnumModel {
        // Any unmatched name becomes UNKNOWN instead of failing.
        return AggregationTypeEnumModel.values().find { it.name == ordinal } ?: AggregationTypeEnumModel.UNKNOWN
    }

    @ToJson fun toJson(model: AggregationTypeEnumModel): String {
        return model.name
    }
}
