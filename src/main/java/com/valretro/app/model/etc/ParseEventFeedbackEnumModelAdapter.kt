/*
 * Moshi adapter that converts event feedback between its enum constant and the constant's name.
 * Any unrecognised name becomes UNKNOWN instead of failing the parse.
 */
package com.valretro.app.model.etc

import com.valretro.app.model.event.EventFeedbackEnumModel
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseEventFeedbackEnumModelAdapter {
    @FromJson
    fun fromJson(ordinal: String): EventFeedbackEnumModel {
        // Exact, case-sensitive match against every constant's name.
        return EventFeedbackEnumModel.values().find { it.name == ordinal }
            ?: EventFeedbackEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: EventFeedbackEnumModel): String {
        return model.name
    }
}
