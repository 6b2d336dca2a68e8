/*
 * Moshi adapter that converts the input enum to and from its integer number field, not its
 * ordinal.
 */
package com.valretro.app.model.install.froggee

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseFroggeeInstallInputEnumModelAdapter {
    @FromJson
    fun fromJson(ordinal: Int): FroggeeInstallInputEnumModel {
        // An unmatched number falls back to UNKNOWN, and if constants share a number the earliest
        // declared wins.
        return FroggeeInstallInputEnumModel.values().firstOrNull { it.number == ordinal }
            ?: FroggeeInstallInputEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: FroggeeInstallInputEnumModel): Int {
        return model.number
    }
}
