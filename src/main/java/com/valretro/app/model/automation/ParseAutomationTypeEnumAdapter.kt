/*
 * Moshi adapter converting AutomationTypeEnumModel to and from its constant name, searching the
 * constants listed by allValues() with case-sensitive matching.
 */
package com.valretro.app.model.automation

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseAutomationTypeEnumAdapter {

    @FromJson
    fun fromJson(ordinal: String): AutomationTypeEnumModel {
        AutomationTypeEnumModel.allValues().forEach {
            if (it.name == ordinal) {
                return it
            }
        }
        // Any unmatched string decodes to UNKNOWN instead of making Moshi throw.
        return AutomationTypeEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: AutomationTypeEnumModel): String {
        return model.name
    }
}
