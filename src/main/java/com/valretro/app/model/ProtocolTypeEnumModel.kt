/*
 * Enumerates protocol types, and MQTT is its only constant.
 */
package com.valretro.app.model

enum class ProtocolTypeEnumModel {
    MQTT
}
