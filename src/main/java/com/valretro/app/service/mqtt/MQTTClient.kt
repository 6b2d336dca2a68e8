package com.valretro.app.service.mqtt

import com.valretro.app.ValretroApp
import com.valretro.app.model.mqtt.MqttTrackingEnumModel
import com.valretro.app.model.mqtt.MqttTrackingMessageModel

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject

import java.io.IOException
import java.util.UUID

import kotlin.Triple
import kotlin.text.Charsets

import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.DisconnectedBufferOptions
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttMessage

import timber.log.Timber

/**
 * Implementation of the MQTT client
 *
 * @property mqttUrl The internet address of the MQTTbroker
 * @property serviceLocationUUID The UUID of the servicelocation
 * @property serviceLocationName The name of the servicelocation
 * @property serialNumber The serial number of the servicelocation
 * @property listener Listener to handle the MQTT events
 */
class MQTTClient(
    val mqttUrl: String,
    val serviceLocationUUID: String,
    val serviceLocationName: String,
    val serialNumber: String,
    val listener: MQTTManagerListener
) : MqttCallbackExtended {

    private var client: MqttAndroidClient? = null
    private var publishObservable: ReplaySubject<Triple<String, MqttTrackingMessageModel, String>>? =
        null
    private var topicDisposable: Disposable? = null
    private var publishDisposable: Disposable? = null

    var children = arrayListOf<ChildContext>()
        set(value) {
            // The new list is stored first, so the loop below sends ON for the new children only.
            // Children in the old list get no OFF message.
            field = value
            for (child in children) {
                updateTracking(
                    child.trackingTopic,
                    child.serialNumber,
                    child.name,
                    MqttTrackingEnumModel.ON
                )
            }
        }
    var topicObservable: ReplaySubject<String> = ReplaySubject.create()
    private val serviceLocationTrackingTopic
        get() = "servicelocation/${serviceLocationUUID}/tracking"
    private var reconnect: Boolean = false

    init {
        connect()
    }

    /**
     * Connect to the MQTT broker
     */
    fun connect() {
        // Each new connection gets a fresh client with a random client id and a new publish
        // subject. Anything queued on the old subject is not carried over.
        if (!isConnected()) {
            Timber.d("MQTT connect to $serviceLocationName $serviceLocationUUID")

            // setup publish observable when connecting to a new broker
            publishDisposable?.dispose()
            publishObservable = ReplaySubject.create()

            // set MQTT client connection attributes
            client = MqttAndroidClient(
                ValretroApp.instance,
                mqttUrl,
                UUID.randomUUID().toString()
            )

            // set MQTT callback for MQTTClient
            client?.setCallback(this)

            val options = MqttConnectOptions().apply {
                isAutomaticReconnect = true
                // A clean session means the broker keeps no subscriptions across automatic
                // reconnects, which is why connectComplete subscribes to every topic again each
                // time it runs.
                isCleanSession = true
                // The service location UUID serves as both user name and password.
                userName = serviceLocationUUID
                password = serviceLocationUUID.toCharArray()
            }
            client?.connect(options, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    // setup options to be able to publish messages
                    val disconnectedBufferOptions = DisconnectedBufferOptions().apply {
                        // While disconnected, up to 100 messages are kept in memory only. When the
                        // buffer is full, new messages are refused rather than the oldest being
                        // dropped, and publish only logs that failure.
                        isBufferEnabled = true
                        bufferSize = 100
                        isPersistBuffer = false
                        isDeleteOldestMessages = false
                    }
                    try {
                        // A failure here is only logged, so the connection stays up without the
                        // disconnected buffer.
                        client?.setBufferOpts(disconnectedBufferOptions)
                    } catch (e: Exception) {
                        Timber.e("MQTT invalid clienthandle")
                    }
                    Timber.d("MQTT connect successful to $serviceLocationName")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Timber.d("MQTT connect throws error $exception to $serviceLocationName")
                }
            }
            )
        }
    }

    /**
     * Disconnect from the MQTT broker
     */
    fun tearDown() {
        if (isConnected()) {
            Timber.d("MQTT disconnect to $serviceLocationName")
            // The OFF messages are queued while children is still filled, so every child is
            // stopped before the list is emptied and the client disconnects.
            stopTracking()
            // Clearing the list in place skips the children setter, so no ON messages are queued
            // here.
            children.clear()
            topicObservable.forEach {
                Timber.d("MQTT unsubscribe topic $it to $serviceLocationName")
                client?.unsubscribe(it)
            }

            // A fresh subject ensures a later connectComplete does not subscribe again to the
            // topics that were just unsubscribed.
            topicObservable = ReplaySubject.create()
            client?.disconnect()
        } else {
            // A client that is not connected may be reconnecting on its own; closing ends that.
            client?.close()
        }
        // The service no longer calls back to the torn-down client, and a later tearDown finds no
        // client to release again.
        client?.unregisterResources()
        client = null
    }

    /**
     * Check if we are connected to the MQTT broker
     *
     * @return true = connected
     */
    private fun isConnected(): Boolean {
        // Exceptions from the client are counted as "not connected".
        val connected = try {
            client?.isConnected ?: false
        } catch (e: Exception) {
            false
        }
        Timber.d("MQTT client isConnected = $connected")
        return connected
    }

    override fun connectionLost(cause: Throwable?) {
        Timber.d("MQTT connection lost with cause $cause from $serviceLocationName")
        if (reconnect) {
            reconnect = false
            connect()
        }
    }

    @Throws(IOException::class)
    override fun messageArrived(topic: String, message: MqttMessage) {
        Timber.d("MQTTClient - MQTT message arrived from topic $topic with message $message")
        listener.onMessageArrived(topic, message)
    }

    override fun deliveryComplete(token: IMqttDeliveryToken?) {
        Timber.d("MQTTClient - MQTT delivery completed with token $token")
    }

    /**
     * Runs on the first connect and again after every automatic reconnect. The parameter hides the
     * field of the same name.
     */
    override fun connectComplete(reconnect: Boolean, serverURI: String?) {
        Timber.d("MQTTClient - MQTT connection completed with serverURI $serverURI from $serviceLocationName")

        // start tracking the devices, so we will receive updates
        startTracking()

        // subscribe to the topics
        topicDisposable?.dispose()
        topicDisposable = topicObservable.distinct().subscribe {
            subscribe(it)
        }

        // go over the tuples and publish the message for each topic
        if (publishDisposable?.isDisposed != false) {
            publishDisposable = publishObservable?.subscribe {
                publish(it.first, it.second, it.third)
            }
        }
    }

    /**
     * Subscribe to a specific topic at the MQTT broker
     */
    private fun subscribe(topic: String) {
        Timber.d("MQTT trying to subscribe to topic")

        if (isConnected()) {
            // QoS 0: each message on this topic is delivered at most once.
            client?.subscribe(topic, 0, null, object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    Timber.d("MQTT subscription to topic $topic succesful")
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    Timber.d("MQTT subscription to topic $topic throws error $exception")
                }
            })
        } else {
            Timber.e("MQTT subscription to topic $topic failed. MqttAndroidClient is not connected")
        }
    }

    /**
     * Publish a message to the MQTT broker
     */
    private fun publish(
        topic: String,
        data: MqttTrackingMessageModel,
        serviceLocationName: String
    ) {
        Timber.d("MQTT publish message to topic $topic with message ${data.toJson()} to $serviceLocationName")

        val message = MqttMessage()
        message.payload = data.toJson()?.toByteArray(Charsets.UTF_8)
        try {
            // Exceptions from publishing are logged and the message is dropped.
            client?.publish(topic, message)
        } catch (e: Exception) {
            Timber.d("MQTT publish message exception")
        }
    }

    /**
     * Start tracking to obtain real time updates about data for the devices
     */
    fun startTracking() {
        // The service location itself is handled first, then each child in list order.
        updateTracking(
            serviceLocationTrackingTopic,
            serialNumber,
            serviceLocationName,
            MqttTrackingEnumModel.ON
        )

        for (child in children) {
            updateTracking(
                child.trackingTopic,
                child.serialNumber,
                child.name,
                MqttTrackingEnumModel.ON
            )
        }
    }

    /**
     * Stop tracking the real time updates for the devices
     */
    fun stopTracking() {
        updateTracking(
            serviceLocationTrackingTopic,
            serialNumber,
            serviceLocationName,
            MqttTrackingEnumModel.OFF
        )

        for (child in children) {
            updateTracking(
                child.trackingTopic,
                child.serialNumber,
                child.name,
                MqttTrackingEnumModel.OFF
            )
        }
    }

    /**
     * Send a start / stop message to the MQTT broker to enable or disable real time updates
     *
     * @param trackingTopic The path where to send the message
     * @param trackingSerialNumber The serial number for which to start / stop tracking
     * @param serviceLocationName The name of the servicelocation
     * @param trackingValue The tracking value (on / off)
     */
    private fun updateTracking(
        trackingTopic: String,
        trackingSerialNumber: String,
        serviceLocationName: String?,
        trackingValue: MqttTrackingEnumModel
    ) {
        // Each item is replayed to every subscriber of this subject, so a message queued before
        // the connection completes is published once connectComplete subscribes.
        publishObservable?.onNext(
            Triple(
                trackingTopic,
                MqttTrackingMessageModel(
                    trackingValue,
                    "ValretroMQTT-Android-${client?.clientId}",
                    trackingSerialNumber
                ),
                serviceLocationName ?: ""
            )
        )
    }
}
