/*
 * Records, as a Serializable value, one band of a day type between from and to strings, with its
 * graph status and the rateId it uses.
 */
package com.valretro.app.model.tariffs

import java.io.Serializable

data class TimeBandModel(
    var dayType: DayTypeEnumModel? = null,
    var from: String? = null,
    var to: String? = null,
    var status: ElectricityTariffGraphTypeEnumModel? = null,
    var rateId: Int? = null
) : Serializable {
    override fun toString(): String =
        "TimeBandModel(" +
                "dayType=$dayType, " +
                "from=$from, " +
                "to=$to, " +
                "status=$status, " +
                "rateId=$rateId" +
            ")"
}
