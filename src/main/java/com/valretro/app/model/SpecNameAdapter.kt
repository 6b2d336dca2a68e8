/*
 * Moshi adapter that reads and writes SpecName as its constant name; any string with no matching
 * constant becomes UNKNOWN instead of failing.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class SpecNameAdapter {

    @FromJson
    fun fromJson(ordinal: String): SpecName {
        // Linear, case-sensitive scan over the constant names.
        for (spec in SpecName.values()) {
            // Compare both objects by equality
            if (spec.name == ordinal) {
                return spec
            }
        }
        // Finally, return UNKNOWN
        return SpecName.UNKNOWN
    }

    @ToJson
    fun toJson(model: SpecName): String {
        return model.name
    }
}
