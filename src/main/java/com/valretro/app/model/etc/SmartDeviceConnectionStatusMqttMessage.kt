/*
 * Connection-status message for one device: its identifier, its status and any configuration error
 * texts, all nullable.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class SmartDeviceConnectionStatusMqttMessage (
    val deviceUUID: String? = null,
    val connectionStatus: SmartDeviceConnectionStatusModel? = null,
    val configurationErrors: List<String>? = null
) : Serializable
