/*
 * Lets Moshi read and write the payment type enum as its constant name, with unknown names
 * becoming UNKNOWN.
 */
package com.valretro.app.model.evcharging

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ParseEVChargingStationPaymentTypeEnumModelAdapter {
    @FromJson
    fun fromJson(ordinal: String): EVChargingStationPaymentTypeEnumModel {
        // A name that differs only in letter case still falls back to UNKNOWN.
        return EVChargingStationPaymentTypeEnumModel.values().firstOrNull { it.name == ordinal } ?: EVChargingStationPaymentTypeEnumModel.UNKNOWN
    }

    @ToJson
    fun toJson(model: EVChargingStationPaymentTypeEnumModel): String {
        return model.name
    }
}
