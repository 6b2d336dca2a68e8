// Stands in for the energy monitors that send live values to the MQTT broker (the served Moquette broker, started
// here on localhost:1883, the stand-in's app-config mqttUrl): while an app tracks a service location (ON/OFF on
// servicelocation/<uuid>/tracking), the location's current values (seed "liveValues") go out every second on
// servicelocation/<uuid>/realtime.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import com.squareup.moshi.Moshi
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import io.netty.buffer.Unpooled
import io.netty.handler.codec.mqtt.MqttMessageBuilders
import io.netty.handler.codec.mqtt.MqttQoS
import java.util.Properties
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class MonitorPublisher private constructor(private val server: ValretroStubServer, port: Int) : AbstractInterceptHandler() {
    private val broker = Server()
    private val tracked = ConcurrentHashMap.newKeySet<String>()

    /** The live values per service location uuid; a test may change them. */
    val liveValues get() = server.seed["liveValues"] as MutableMap<String, Json>

    init {
        broker.startServer(MemoryConfig(Properties().apply {
            put("host", "localhost"); put("port", "$port"); put("allow_anonymous", "true")
            put("persistence_enabled", "false"); put("telemetry_enabled", "false")
        }), listOf(this))
        Executors.newSingleThreadScheduledExecutor { Thread(it, "monitor").apply { isDaemon = true } }
            .scheduleAtFixedRate({ tracked.forEach { publish(it) } }, 1, 1, TimeUnit.SECONDS)
    }

    private fun publish(uuid: String) {
        val values = liveValues[uuid] ?: return
        broker.internalPublish(MqttMessageBuilders.publish().topicName("servicelocation/$uuid/realtime").qos(MqttQoS.AT_MOST_ONCE)
            .payload(Unpooled.copiedBuffer(moshi.adapter(Any::class.java).toJson(values).toByteArray())).build(), "monitor")
    }

    override fun getID() = "monitor"

    override fun onSessionLoopError(error: Throwable) {}

    override fun onPublish(msg: InterceptPublishMessage) {
        val text = msg.payload.toString(Charsets.UTF_8)
        msg.payload.release()
        val uuid = Regex("servicelocation/([^/]+)/tracking").matchEntire(msg.topicName)?.groupValues?.get(1) ?: return
        if (moshi.adapter(Map::class.java).fromJson(text)?.get("value") == "ON") tracked.add(uuid) else tracked.remove(uuid)
    }

    companion object {
        private val moshi = Moshi.Builder().build()
        private var running: MonitorPublisher? = null

        /** Starts the broker with the publisher once; later calls hand back the running one. */
        fun start(server: ValretroStubServer, port: Int = 1883) = running ?: MonitorPublisher(server, port).also { running = it }
    }
}
