/*
 * Holds one Wi-Fi hotspot, with Moshi mapping the JSON key accesspointId onto id; every field is
 * nullable.
 */
package com.valretro.app.model.hotspot

import com.squareup.moshi.Json

import java.io.Serializable

data class HotspotModel(
    @field:Json(name = "accesspointId")
    val id: String? = null,

    val strength: HotspotSignalStrengthTypeEnumModel? = null,
    val ssid: String? = null
) : Serializable
