/*
 * Moshi adapter reading SurveyAnswerEnumModel by constant name, with unmatched names becoming
 * UNKNOWN, and writing the name back.
 */
package com.valretro.app.model

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseSurveyAnswerEnumModelAdapter {
    @FromJson fun fromJson(ordinal: String) = SurveyAnswerEnumModel.values().find { it.name == ordinal } ?: SurveyAnswerEnumModel.UNKNOWN

    @ToJson fun toJson(model: SurveyAnswerEnumModel) = model.name
}
