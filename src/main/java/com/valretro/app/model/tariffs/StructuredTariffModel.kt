/*
 * Gathers a tariff's type, status, rates, holiday set, rate usages and time bands into one
 * Serializable record, and checks its time bands; every field is nullable and mutable, and
 * holidaySetType defaults to NOT_DEFINED.
 */
package com.valretro.app.model.tariffs

import java.io.Serializable

data class StructuredTariffModel(
    var type: TariffTypeModel? = null,
    var id: Int? = null,
    var status: StructuredTariffStatusEnumModel? = null,
    var rates: List<RateModel>? = null,
    var holidaySetType: HolidaySetType? = HolidaySetType.NOT_DEFINED,
    var holidaySet: HolidaySetModel? = null,
    var rateUsages: List<RateUsageModel>? = null,
    var timeBands: List<TimeBandModel>? = null
) : Serializable {
    /**
     * Omits holidaySetType and holidaySet from the text.
     */
    override fun toString(): String =
        "StructuredTariffModel(" +
                "type=$type, " +
                "id=$id, " +
                "status=$status, " +
                "rates=$rates, " +
                "timeBands=$timeBands, " +
                "rateUsages=$rateUsages" +
                ")"

    /**
     * Returns false if any band's status is MISSING or OVERLAP; a null or empty list, or bands
     * with any other status, give true.
     */
    fun areTimeBandsValid(): Boolean {
        var hasMissing = true
        timeBands?.let { timeBands ->
            for (timeBand in timeBands) {
                if (timeBand.status == ElectricityTariffGraphTypeEnumModel.MISSING || timeBand.status == ElectricityTariffGraphTypeEnumModel.OVERLAP) {
                    hasMissing = false
                }
            }
        }
        return hasMissing
    }
}
