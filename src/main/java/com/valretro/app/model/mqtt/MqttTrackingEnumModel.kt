/*
 * Two-state tracking switch, sent as the value of an MQTT tracking message.
 */
package com.valretro.app.model.mqtt

enum class MqttTrackingEnumModel {
    OFF, ON;
}
