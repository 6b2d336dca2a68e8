package com.valretro.app.model.etc

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Overload protection of a service location: whether it is on, the grid's maximum load in ampere
 * and the devices (charging stations) it limits. A location without one answers an empty object.
 */
class OverloadProtectionModel(
    var active: Boolean? = null,
    var maximumLoad: Int? = null,
    chargingStations: MutableList<SmartDeviceModel>? = null
) : Serializable {
    @Json(name = "chargingStations")
    var includedDevices: MutableList<SmartDeviceModel>? = chargingStations

    fun isEmptyOverloadProtection(): Boolean = active == null && maximumLoad == null
}
