/*
 * Holds a smart device's id, name, configuration properties and charger details; Moshi fills the
 * charger details from the JSON key "carCharger".
 */
package com.valretro.app.model.evcharging

import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.squareup.moshi.Json

import java.io.Serializable

data class EVChargingStationSmartDeviceInfoModel(
        var id: String? = null,
        var name: String? = null,
        val configurationProperties: List<ConfigurationPropertyModel>? = null,
        @Json(name = "carCharger") var carChargerInfo: CarChargerInfoModel? = null
) : Serializable
