package com.valretro.app.model.message

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseMessageTypeEnumAdapter {

    // Names that match no enum constant parse to UNKNOWN instead of failing
    @FromJson
    fun fromJson(ordinal: String): MessageTypeEnumModel {
        // Matching is exact and case-sensitive against constant names.
        MessageTypeEnumModel.values().forEach {
            if (it.name == ordinal) return it
        }
        return MessageTypeEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: MessageTypeEnumModel): String {
        // An unrecognised incoming value is written back as UNKNOWN, not its original text.
        return model.name
    }
}
