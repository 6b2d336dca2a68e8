/*
 * Holds an MQTT reply with a success flag, an appliance id and the reason as raw text.
 */
package com.valretro.app.model.appliance

import java.io.Serializable

data class ManualLearningMqttResponseModel(
    val success: Boolean? = null,
    val applianceId: String? = null,
    val reason: String? = null
) : Serializable
