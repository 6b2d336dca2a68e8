/*
 * Routes incoming MQTT payloads to per-channel Rx subjects. subscribeToChannel passes the topic to
 * the client and registers a (channel, BehaviorSubject) pair under the topic name.
 * onMessageArrived, reached through the listener interface, reads each registered channel's JSON
 * paths from the payload and reduces the results by the channel's function or aggregation, or
 * emits the raw JSON when nothing was read. The topic map is the state shared between subscription
 * and delivery, and tearDown completes every subject and empties the map.
 */
package com.valretro.app.service.mqtt

import com.jayway.jsonpath.JsonPath
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.ProtocolTypeEnumModel
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ManualLearningMqttResponseModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusMqttMessage
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import kotlin.math.atan
import kotlin.math.cos
import net.minidev.json.JSONArray
import org.eclipse.paho.client.mqttv3.MqttMessage
import timber.log.Timber

class MQTTManager(
    val mqttUrl: String,
    serviceLocationUUID: String,
    serviceLocationName: String,
    serialNumber: String
) : MQTTManagerListener {

    /**
     * The client is built eagerly with this manager as its listener, so deliveries can reach
     * onMessageArrived as soon as construction finishes.
     */
    var client: MQTTClient? = MQTTClient(mqttUrl, serviceLocationUUID, serviceLocationName, serialNumber, this)

    // MARK: - Public Class Functions

    var topicHashMapObservers = hashMapOf<String, ArrayList<Pair<UpdateChannelModel, BehaviorSubject<Any>>>>()

    fun subscribeToChannel(channel: UpdateChannelModel?): Observable<Any> {
        // A null channel registers nothing and yields an empty stream.
        channel ?: return Observable.empty()

        Timber.d("New MQTT subscribe to $channel")

        return when (channel.protocol) {
            ProtocolTypeEnumModel.MQTT -> {
                channel.name?.let { topicName ->
                    client?.topicObservable?.onNext(topicName)

                    // Several channels may share one topic, and each keeps its own pair in the
                    // list, so one message fans out to all of them.
                    if (!topicHashMapObservers.containsKey(topicName)) { topicHashMapObservers[topicName] = arrayListOf() }
                    val behaviorSubject = BehaviorSubject.create<Any>()
                    val observerInfo = Pair(channel, behaviorSubject)
                    // The pair is registered before anyone subscribes; the BehaviorSubject keeps
                    // the latest emission from that gap and replays it on subscribe.
                    topicHashMapObservers[topicName]?.add(observerInfo)

                    // doFinally may have removed the pair after an earlier observer left, so a new
                    // subscription puts it back; takeIf prevents adding it twice.
                    behaviorSubject.doOnSubscribe {
                        topicHashMapObservers[topicName]?.takeIf { observerInfo !in it }?.add(observerInfo)
                    }.doFinally {
                        // Only the pair is removed when no observers remain; the topic key stays
                        // in the map, possibly with an empty list.
                        if (!behaviorSubject.hasObservers()) topicHashMapObservers[topicName]?.remove(observerInfo)
                    }
                } ?: run { Observable.empty() }
            }
            else -> {
                // Channels of any other protocol never receive updates.
                Observable.empty()
            }
        }
    }

    fun observeChildLocations(children: ArrayList<ChildContext>) {
        client?.children = children
    }

    fun tearDown() {
        client?.tearDown()
        clearTopicHashMapObservers()
    }

    // MARK: - Private Class Functions

    @Throws(IOException::class)
    override fun onMessageArrived(topic: String?, message: MqttMessage?) {
        // Kotlin's toString on a null message gives the text "null", so the path reads below still
        // run on a non-null string.
        val json = message.toString()

        // Iterates over a copy because completing or disposing a subject can remove its pair from
        // this list during emission.
        topicHashMapObservers[topic]?.toList()?.forEach { topicObserverInfo ->
            val values = arrayListOf<Any>()

            topicObserverInfo.first.aspectPaths?.forEach { aspectPath ->
                try {
                    // Each path is read on its own, and a failing read is only logged, so the
                    // other paths still contribute. An Int such as 5 with multiplier 0.001 becomes
                    // 0.005. Array elements are flattened, and only their Int elements are scaled.
                    // A null result adds nothing.
                    when (val value = JsonPath.read<Any?>(json, aspectPath.path)) {
                        null -> {}
                        is JSONArray -> values.addAll(value.map { if (it is Int) it.toDouble() * aspectPath.multiplier else it })
                        is Double -> values.add(value * aspectPath.multiplier)
                        is Int -> values.add(value.toDouble() * aspectPath.multiplier)
                        else -> values.add(value)
                    }
                } catch (exception: Exception) {
                    Timber.d(exception.message)
                }
            }

            // With no extracted values the channel receives the whole payload string instead.
            if (values.isNotEmpty()) {
                // A channel's function takes precedence over its aggregation.
                topicObserverInfo.first.function?.let { function ->
                    handleMQTTMessageWithFunction(function, values, topicObserverInfo, json)
                } ?: run {
                    handleMQTTMessageWithAggregation(topicObserverInfo.first.aggregation, values, topicObserverInfo, json)
                }
            } else {
                handleMQTTMessageToPrint(topicObserverInfo, json)
            }
        }
    }

    @Throws(IOException::class)
    private fun handleMQTTMessageWithFunction(function: AggregationTypeEnumModel?, values: ArrayList<Any>, topicObserverInfo: Pair<UpdateChannelModel, BehaviorSubject<Any>>, json: String) {
        when (function) {
            // Emits only when every value is a Double and uses the first and last values. For
            // example, first 3.0 and last 4.0 give cos(atan(4/3)) × 100 = 60.0.
            AggregationTypeEnumModel.POWER_FACTOR -> {
                (values.takeIf { list -> list.all { it is Double } } as? List<Double>)?.let { doubleValues ->
                    // -> Calculate the power factor
                    val powerFactor = cos(atan(doubleValues.last() / doubleValues.first())) * 100

                    topicObserverInfo.second.onNext(powerFactor)
                }
            }
            AggregationTypeEnumModel.BATTERY_MODE -> {
                // Battery mode sums the values only when the channel's aggregation is SUM;
                // otherwise it passes the first value through unchanged.
                if (topicObserverInfo.first.aggregation == AggregationTypeEnumModel.SUM) {
                    (values.takeIf { list -> list.all { it is Double } } as? List<Double>)?.let { doubleValues ->
                        // -> Calculate the sum value
                        val sumValue = doubleValues.fold(0.0) { total, value -> total + value }

                        topicObserverInfo.second.onNext(sumValue)
                    }
                } else {
                    topicObserverInfo.second.onNext(values.first())
                }
            }
            AggregationTypeEnumModel.MANUAL_LEARNING -> {
                // This case and connection status ignore the extracted values and parse the whole
                // payload with Moshi; a null parse result emits nothing.
                val type = Types.newParameterizedType(ManualLearningMqttResponseModel::class.java)
                val mqttResponse = Moshi.Builder()
                    .build()
                    .adapter<ManualLearningMqttResponseModel>(type)
                    .fromJson(json)

                mqttResponse?.let { topicObserverInfo.second.onNext(it) }
            }
            AggregationTypeEnumModel.CONNECTION_STATUS -> {
                val type = Types.newParameterizedType(SmartDeviceConnectionStatusMqttMessage::class.java)
                val mqttResponse = Moshi.Builder()
                    .build()
                    .adapter<SmartDeviceConnectionStatusMqttMessage>(type)
                    .fromJson(json)

                mqttResponse?.let { topicObserverInfo.second.onNext(it) }
            }
            else -> {
                // -> Propagate result
                if (values.size == 1) {
                    // A single value is emitted unwrapped, while several are emitted as the list
                    // itself.
                    topicObserverInfo.second.onNext(values.first())
                } else {
                    topicObserverInfo.second.onNext(values)
                }
            }
        }
    }

    private fun handleMQTTMessageWithAggregation(aggregation: AggregationTypeEnumModel?, values: ArrayList<Any>, topicObserverInfo: Pair<UpdateChannelModel, BehaviorSubject<Any>>, json: String) {
        when (aggregation) {
            // Emits nothing if any value is not a Double; [1.5, 2.5] emits 4.0.
            AggregationTypeEnumModel.SUM -> {
                (values.takeIf { list -> list.all { it is Double } } as? List<Double>)?.let { doubleValues ->
                    // -> Calculate the sum value
                    val sumValue = doubleValues.fold(0.0) { total, value -> total + value }

                    topicObserverInfo.second.onNext(sumValue)
                }
            }
            // Divides left to right, so [100.0, 4.0, 5.0] gives 100 / 4 / 5 = 5.0.
            AggregationTypeEnumModel.DIVISION -> {
                (values.takeIf { list -> list.all { it is Double } } as? List<Double>)?.let { doubleValues ->
                    var currentValue = doubleValues.first()

                    // -> Calculate the division value
                    doubleValues.subList(1, doubleValues.size).forEach { value ->
                        currentValue /= value
                    }

                    topicObserverInfo.second.onNext(currentValue)
                }
            }
            // For [2.0, 7.0, 3.0] the running maximum ends at 7.0, and a single value is emitted
            // as is.
            AggregationTypeEnumModel.MAXIMUM -> {
                (values.takeIf { list -> list.all { it is Double } } as? List<Double>)?.let { doubleValues ->
                    var maxValue = doubleValues.first()

                    // -> Calculate the maximum Value
                    doubleValues.subList(1, doubleValues.size).forEach { value ->
                        if (value > maxValue) {
                            maxValue = value
                        }
                    }

                    topicObserverInfo.second.onNext(maxValue)
                }
            }
            else -> {
                // -> Propagate result
                if (values.size == 1) {
                    topicObserverInfo.second.onNext(values.first())
                } else {
                    topicObserverInfo.second.onNext(values)
                }
            }
        }
    }

    /**
     * Carries the unparsed payload for channels whose paths extracted nothing.
     */
    private fun handleMQTTMessageToPrint(topicObserverInfo: Pair<UpdateChannelModel, BehaviorSubject<Any>>, json: String) { topicObserverInfo.second.onNext(json) }

    private fun clearTopicHashMapObservers() {
        topicHashMapObservers.values.forEach {
            // Each list is copied first, because onComplete runs the stream's doFinally, which
            // removes pairs from that same list.
            it.toList().forEach {
                it.second.onComplete()
            }
        }
        // After clearing, later messages find no registered pairs and are dropped until channels
        // subscribe again.
        topicHashMapObservers.clear()
    }

    fun didEnterBackground() {
        client?.stopTracking()
    }

    fun didEnterForeground() {
        client?.startTracking()
    }
}
