/*
 * Moshi adapter that stores the duration enum as its seconds value. Decoding picks the first
 * constant with matching seconds and falls back to CUSTOM for any unmatched number.
 */
package com.valretro.app.model.automation

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseAutomationActionDurationEnumAdapter {

    @FromJson
    fun fromJson(ordinal: Int): AutomationActionDurationEnumModel =
            AutomationActionDurationEnumModel.values().firstOrNull { it.seconds != null && it.seconds == ordinal }
                ?: AutomationActionDurationEnumModel.CUSTOM

    /**
     * Constants with no preset seconds encode as null.
     */
    @ToJson
    fun toJson(model: AutomationActionDurationEnumModel): Int? = model.seconds
}
