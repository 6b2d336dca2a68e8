/*
 * Moshi adapter converting AutomationSceneIconEnumModel to and from its constant name as a JSON
 * string.
 */
package com.valretro.app.model.automation

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseAutomationSceneIconEnumModelAdapter {

    @FromJson
    fun fromJson(ordinal: String): AutomationSceneIconEnumModel {
        AutomationSceneIconEnumModel.values().forEach {
            if (it.name == ordinal) {
                return it
            }
        }
        // An unmatched string falls back here instead of failing, and matching is case sensitive,
        // so "default" also lands on DEFAULT.
        return AutomationSceneIconEnumModel.DEFAULT
    }

    @ToJson
    fun toJson(model: AutomationSceneIconEnumModel): String {
        return model.name
    }
}
