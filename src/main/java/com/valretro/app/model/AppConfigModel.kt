/*
 * Holds server settings and derives the versioned API, MQTT and image URLs from them.
 */
package com.valretro.app.model

data class AppConfigModel(
        private val apiUrl: String? = null,
        private val mqttHost: String? = null,
        val mqttProtocol: MqttProtocol? = null,
        private val mqttPort: String? = null) {
    /**
     * Appends the shared version segment, such as "/v10/", to the server URL.
     */
    val baseApiUrl get() = apiUrl + ApiVersionModel.instance.version
    val mqttUrl get() = "$mqttProtocol://$mqttHost:$mqttPort"
    val baseImageUrl get() = "http://static.energy-cloud.example:9000/"
}
