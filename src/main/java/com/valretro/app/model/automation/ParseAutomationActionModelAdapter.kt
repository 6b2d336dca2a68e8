/*
 * Moshi adapter that lets ArrayList-typed action fields use Moshi's List handling; decoding copies
 * into a new ArrayList.
 */
package com.valretro.app.model.automation

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseAutomationActionModelAdapter {

    @ToJson
    fun toJson(list: ArrayList<AutomationActionModel>): List<AutomationActionModel> = list

    @FromJson
    fun fromJson(list: List<AutomationActionModel>): ArrayList<AutomationActionModel> = ArrayList(list)
}
