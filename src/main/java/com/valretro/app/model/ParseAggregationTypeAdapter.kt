/*
 * Moshi adapter that reads and writes AggregationTypeEnumModel by constant name.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseAggregationTypeAdapter {
    /**
     * Matching is exact and case-sensitive; any unrecognised string maps to UNKNOWN instead of
     * throwing.
     */
    @FromJson
    fun fromJson(ordinal: String): AggregationTypeEnumModel {
        for (m: AggregationTypeEnumModel in AggregationTypeEnumModel.values()) {
            if (m.name == ordinal) {
                return m
            }
        }
        return AggregationTypeEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: AggregationTypeEnumModel): String {
        return model.name
    }
}
