/*
 * Moshi adapter converting PhaseTypeEnumModel to and from its ordi integer.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParsePhaseTypeEnumModelAdapter {
    @FromJson fun fromJson(ordinal: Int): PhaseTypeEnumModel {
        // Matches ordi, so JSON 0 gives PHASE1; unmatched codes give UNDEFINED.
        return PhaseTypeEnumModel.values().find { it.ordi == ordinal } ?: PhaseTypeEnumModel.UNDEFINED
    }

    @ToJson fun toJson(model: PhaseTypeEnumModel): Int {
        return model.ordi
    }
}
