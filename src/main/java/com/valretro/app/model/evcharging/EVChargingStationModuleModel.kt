/*
 * Serializable description of one charging station module with mutable, nullable fields; Moshi
 * reads the JSON key smartDevice into smartDeviceInfo, and id defaults to 0.
 */
package com.valretro.app.model.evcharging

import com.valretro.app.model.DeviceTypeEnumModel
import com.squareup.moshi.Json
import java.io.Serializable

data class EVChargingStationModuleModel(
    var id: Int = 0,
    var name: String? = null,
    var type: DeviceTypeEnumModel? = null,
    var serialNumber: String? = null,
    var firmwareVersion: String? = null,
    var position: Int? = null,
    var label: String? = null,
    @Json(name = "smartDevice")
    var smartDeviceInfo: EVChargingStationSmartDeviceInfoModel? = null
) : Serializable
