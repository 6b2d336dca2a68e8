/*
 * Holds, as a Serializable record, the day types and from/to strings over which the rate with
 * rateId applies.
 */
package com.valretro.app.model.tariffs

import java.io.Serializable

data class RateUsageModel(
    var id: Int? = null,
    var rateId: Int? = null,
    var dayTypes: List<DayTypeEnumModel>? = null,
    var from: String? = null,
    var to: String? = null
) : Serializable {
    /**
     * Leaves id out of the text.
     */
    override fun toString(): String =
        "RateUsageModel(" +
                "rateId=$rateId, " +
                "dayTypes=$dayTypes, " +
                "from=$from, " +
                "to=$to" +
            ")"
}
