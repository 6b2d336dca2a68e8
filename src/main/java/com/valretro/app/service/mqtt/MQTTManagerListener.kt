package com.valretro.app.service.mqtt

import java.io.IOException
import org.eclipse.paho.client.mqttv3.MqttMessage

/**
 * Topic and message may be null. An IOException may pass back to the caller.
 */
interface MQTTManagerListener {
    /**
     * Called when a message arrives on a subscribed topic.
     *
     * @param topic name of the topic the message was published to
     * @param message the received message
     */
    @Throws(IOException::class)
    fun onMessageArrived(topic: String?, message: MqttMessage?)
}
