/*
 * Moshi adapter that writes the charging-state enum as its constant name and reads it back,
 * turning any unmatched name into UNKNOWN.
 */
package com.valretro.app.model.etc

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseCarChargingStationChargingStateEnumAdapter {
    @FromJson
    fun fromJson(ordinal: String): CarChargingStationChargingStateEnumModel {
        // Names are compared exactly and case-sensitively, so a differently cased value also
        // yields UNKNOWN.
        return CarChargingStationChargingStateEnumModel.values().find { it.name == ordinal }
            ?: CarChargingStationChargingStateEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: CarChargingStationChargingStateEnumModel): String {
        return model.name
    }
}
