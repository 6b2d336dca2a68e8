/*
 * Holds an optional success flag and MQTT topic from a can-learn check.
 */
package com.valretro.app.model.appliance

import java.io.Serializable

data class ManualLearningCanLearnModel(
    val success: Boolean? = null,
    val mqttTopic: String? = null
) : Serializable
