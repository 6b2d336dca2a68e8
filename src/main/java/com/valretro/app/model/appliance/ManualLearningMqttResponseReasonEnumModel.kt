/*
 * Lists the known reason strings; each constant's value equals its own name.
 */
package com.valretro.app.model.appliance

enum class ManualLearningMqttResponseReasonEnumModel(val value: String) {
    NO_MATCH("NO_MATCH"),
    TOO_MUCH_NOISE("TOO_MUCH_NOISE")
}
