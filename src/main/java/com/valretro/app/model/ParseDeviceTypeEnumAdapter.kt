/*
 * Moshi adapter converting DeviceTypeEnumModel to and from its constant name as a JSON string.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseDeviceTypeEnumAdapter {
    @FromJson fun fromJson(ordinal: String): DeviceTypeEnumModel {
        // Unmatched names become UNKNOWN.
        return DeviceTypeEnumModel.values().find { it.name == ordinal } ?: DeviceTypeEnumModel.UNKNOWN
    }

    @ToJson fun toJson(model: DeviceTypeEnumModel): String {
        return model.name
    }
}
