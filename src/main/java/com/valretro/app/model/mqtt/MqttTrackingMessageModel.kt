/*
 * Builds an MQTT tracking message from an on/off value, an optional client id and a serial number,
 * and turns it into a JSON string with Moshi.
 */
package com.valretro.app.model.mqtt

import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi

class MqttTrackingMessageModel(
    val value: MqttTrackingEnumModel,
    val clientId: String? = null,
    val serialNumber: String? = ValretroPreferenceModel.activeServiceLocation.serialNumber
) {
    fun toJson(): String {
        val moshi: Moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<MqttTrackingMessageModel> = moshi.adapter(MqttTrackingMessageModel::class.java)

        return adapter.toJson(this)
    }
}
