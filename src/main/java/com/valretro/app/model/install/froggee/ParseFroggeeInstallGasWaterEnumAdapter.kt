/*
 * Moshi adapter that converts the gas/water enum to and from its constant name.
 */
package com.valretro.app.model.install.froggee

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseFroggeeInstallGasWaterEnumAdapter {
    @FromJson
    fun fromJson(ordinal: String): FroggeeInstallGasWaterEnumModel {
        // Matching is exact and case-sensitive, and any unrecognized name becomes UNKNOWN instead
        // of throwing.
        return FroggeeInstallGasWaterEnumModel.values().firstOrNull { it.name == ordinal }
            ?: FroggeeInstallGasWaterEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: FroggeeInstallGasWaterEnumModel): String {
        return model.name
    }
}
