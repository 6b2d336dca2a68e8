package com.valretro.app.model

// All possible MQTT protocols to connect
enum class MqttProtocol {
    /**
     * Lowercase constants, so name and valueOf use lowercase spelling.
     */
    tcp, ssl
}
