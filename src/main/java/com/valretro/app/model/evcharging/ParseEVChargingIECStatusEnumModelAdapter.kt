/*
 * Lets Moshi read and write the IEC status enum as its constant name, turning any unrecognised
 * name into UNKNOWN instead of failing.
 */
package com.valretro.app.model.evcharging

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseEVChargingIECStatusEnumModelAdapter {
    @FromJson
    fun fromJson(ordinal: String): EVChargingIECStatusEnumModel {
        // The name match is exact and case-sensitive.
        return com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.values().firstOrNull { it.name == ordinal } ?: com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel): String {
        return model.name
    }
}
