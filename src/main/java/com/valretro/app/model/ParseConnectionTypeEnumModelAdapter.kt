/*
 * Moshi adapter converting ConnectionTypeEnumModel to and from its ordi integer code in JSON.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseConnectionTypeEnumModelAdapter {
    @FromJson fun fromJson(ordinal: Int): ConnectionTypeEnumModel {
        // Any code with no matching ordi becomes UNDEFINED.
        return ConnectionTypeEnumModel.values().find { it.ordi == ordinal } ?: ConnectionTypeEnumModel.UNDEFINED
    }

    @ToJson fun toJson(model: ConnectionTypeEnumModel): Int {
        return model.ordi
    }
}
