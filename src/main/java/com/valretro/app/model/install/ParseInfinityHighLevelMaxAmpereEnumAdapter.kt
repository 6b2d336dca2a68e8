/*
 * Moshi adapter that reads and writes InfinityHighLevelMaxAmpereEnumModel as a JSON integer.
 */
package com.valretro.app.model.install

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseInfinityHighLevelMaxAmpereEnumAdapter {

    @FromJson
    fun fromJson(rawValue: Int): InfinityHighLevelMaxAmpereEnumModel = InfinityHighLevelMaxAmpereEnumModel.values().firstOrNull { it.rawValue == rawValue } ?: InfinityHighLevelMaxAmpereEnumModel.FIFTY

    @ToJson
    fun toJson(ampere: InfinityHighLevelMaxAmpereEnumModel): Int = ampere.value
}
