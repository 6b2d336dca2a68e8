/*
 * A Moshi adapter that writes the number-of-phases enum as its integer value and reads an integer
 * back to the first matching constant.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseInfinityHighLevelNumberOfPhasesEnumAdapter {
    @ToJson
    fun toJson(theEnum: HighLevelNumberOfPhasesEnumModel) = theEnum.value

    /**
     * Any integer that matches no constant becomes ONE instead of failing the parse.
     */
    @FromJson
    fun fromJson(theEnum: Int): HighLevelNumberOfPhasesEnumModel =
            HighLevelNumberOfPhasesEnumModel.values().firstOrNull { it.value == theEnum }
                    ?: HighLevelNumberOfPhasesEnumModel.ONE
}
