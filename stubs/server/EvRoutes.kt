// Stands in for the cloud API's EV charging routes (ValretroApi.Method's getChargingStationBySticker, startCharging,
// stopCharging, getChargingSession(s), getPaymentMethods, getPaymentTokens, deletePaymentToken, payRegistrationFee),
// for the charging stations that report their state over MQTT, and for the payment provider (EvBilling).
// Stations, their connectors (modules, each with the sticker serial printed on it) and the users' sessions are seed.json
// "chargingStations" and "chargingSessions". A session starts and stops for real: the connector's IEC state and meter
// follow it, the station publishes its new state, retained, on the connector's channels of the stand-in's MQTT
// broker (and, every second while it charges, its meter reading on the session's channel), and the user dashboard's
// charge card shows the latest session.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import com.squareup.moshi.Moshi
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import stubs.server.ValretroStubServer.Companion.API
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong

/** The payment provider: a plain stand-in that answers "unpaid". Only a test sets it to paid. */
object EvBilling {
    @Volatile var paid = false
}

/** The power a connector charges at, in kW. */
private const val CHARGING_POWER = 7.4
private val moshi = Moshi.Builder().build()

internal fun ValretroStubServer.evRoutes(): List<Route> {
    val stations = seed["chargingStations"] as List<Json>
    val sessions = seed["chargingSessions"] as MutableList<Json>
    fun station(serial: Any?) = stations.firstOrNull { it["serialNumber"] == serial }
    fun modules(station: Json?) = station?.get("modules") as List<Json>? ?: emptyList()
    fun charger(module: Json) = (module["smartDevice"] as Json)["carCharger"] as Json
    /** A session holds its station, connector and meter channel as the app reads them (the app skips the stand-in's own fields). */
    fun link(session: Json) = session.apply {
        this["station"] = station(this["stationSerialNumber"])
        this["controller"] = modules(this["station"] as Json).first { it["id"] == this["moduleId"] }
        this["updateChannels"] = mapOf("meterReadings" to mapOf("name" to "chargingstation/${this["stationSerialNumber"]}/${(this["controller"] as Json)["position"]}/meterreading",
            "protocol" to "MQTT", "aspectPaths" to listOf(mapOf("path" to "\$.value"))))
    }
    /** The energy (kWh) a session has charged by the given time. */
    fun charged(session: Json, time: Long) = CHARGING_POWER * (time - session["from"] as Long) / 3_600_000.0
    fun mine(call: Call) = sessions.filter { it["userId"] == call.user!!["userId"] }
    fun session(call: Call) = mine(call).firstOrNull { it["id"] == call.groups[0].toLong() }

    val broker = "tcp://${appConfig["mqttHost"]}:${appConfig["mqttPort"]}"
    var client: MqttClient? = null
    /** The connector's charging state and power, retained so that a later subscriber gets them at once. */
    fun publish(module: Json) {
        val charger = charger(module)
        val charging = sessions.any { it["moduleId"] == module["id"] && it["to"] == null }
        val state = mapOf("available" to true, "chargingState" to if (charging) "STARTED" else "STOPPED",
            "iecStatus" to mapOf("previous" to module["previousIecStatus"], "current" to charger["iecStatus"]))
        val c = client?.takeIf { it.isConnected } ?: return
        for ((channel, message) in listOf("chargingStateUpdateChannel" to state, "powerUpdateChannel" to mapOf("activePower" to if (charging) CHARGING_POWER * 1000 else 0.0)))
            c.publish((charger[channel] as Json)["name"] as String, moshi.adapter(Any::class.java).toJson(message).toByteArray(), 1, true)
    }
    /** The meter (Wh) of a charging session's connector: its reading at the start and what it has charged since. */
    fun meter(session: Json) {
        val reading = ((session["startMeterReading"] as Number).toDouble() + charged(session, System.currentTimeMillis())) * 1000
        client?.publish(((session["updateChannels"] as Json)["meterReadings"] as Json)["name"] as String,
            moshi.adapter(Any::class.java).toJson(mapOf("value" to reading)).toByteArray(), 1, false)
    }
    // the stations connect once the broker is up, and then tell their state; a charging connector's meter counts on
    Executors.newSingleThreadScheduledExecutor { Thread(it, "chargers").apply { isDaemon = true } }.scheduleWithFixedDelay({
        if (client?.isConnected != true) try {
            client = MqttClient(broker, "chargers", MemoryPersistence()).apply { connect() }
            stations.flatMap { modules(it) }.forEach { publish(it) }
        } catch (e: Exception) {
            client = null
        } else runCatching { sessions.filter { it["to"] == null }.forEach { meter(it) } }
    }, 0, 1, TimeUnit.SECONDS)
    fun setIec(module: Json, iec: String) {
        module["previousIecStatus"] = charger(module)["iecStatus"]
        charger(module)["iecStatus"] = iec
        publish(module)
    }

    // a running seed session started the given minutes before the server
    sessions.filter { it["startedMinutesAgo"] != null }.forEach {
        it["from"] = System.currentTimeMillis() - (it.remove("startedMinutesAgo") as Long) * 60_000
    }
    sessions.forEach { link(it) }
    // the user dashboard's charge card shows the latest session as it is when the dashboard is asked for
    val latest = object : AbstractMap<String, Any?>() {
        override val entries get() = mapOf("session" to sessions.maxByOrNull { it["from"] as Long }).entries
    }
    (seed["entryDashboard"] as List<Json>).filter { it["type"] == "CHARGE_CARD" }.forEach { it["properties"] = listOf(mapOf("values" to listOf(latest))) }

    return listOf(
        Route("GET", "$API/chargingstations/scan/([^/]+)", true) { call ->
            val station = stations.firstOrNull { s -> modules(s).any { it["sticker"] == call.groups[0] } }
                ?: return@Route 404 to error("No charging station has this sticker")
            200 to mapOf("chargingStation" to station, "position" to modules(station).first { it["sticker"] == call.groups[0] }["position"])
        },
        Route("POST", "$API/chargingstations/([^/]+)/modules/(\\d+)/startcharging", true) { call ->
            val station = station(call.groups[0])
            val module = modules(station).firstOrNull { it["id"] == call.groups[1].toLong() } ?: return@Route 404 to error("Not found")
            if (sessions.any { it["moduleId"] == module["id"] && it["to"] == null }) return@Route 409 to error("This connector is already charging")
            val app = "APP" in station!!["paymentTypes"] as List<*>
            if (app && !EvBilling.paid) return@Route 402 to error("The registration fee is not paid")
            val session: Json = mutableMapOf("id" to (sessions.maxOfOrNull { it["id"] as Long } ?: 0) + 1, "uuid" to UUID.randomUUID().toString(),
                "userId" to call.user!!["userId"], "stationSerialNumber" to station["serialNumber"], "moduleId" to module["id"],
                "from" to System.currentTimeMillis(), "paymentType" to if (app) "APP" else (station["paymentTypes"] as List<*>).first(),
                "paymentStatus" to if (app) "INITIALIZED" else null, "currency" to (station["tariffs"] as Json)["currency"],
                "startMeterReading" to module["meterReading"])
            link(session)
            (call.body as Json?)?.let { session.putAll(it.filterKeys { key -> key in setOf("durationSeconds", "rangekWh") }) }
            sessions += session
            setIec(module, "C2")
            200 to session
        },
        Route("POST", "$API/user/chargingsessions/(\\d+)/stop", true) { call ->
            val session = session(call) ?: return@Route 404 to error("Not found")
            if (session["to"] != null) return@Route 409 to error("This session has ended")
            val module = session["controller"] as Json
            val tariffs = (session["station"] as Json)["tariffs"] as Json
            val to = System.currentTimeMillis()
            val hours = (to - session["from"] as Long) / 3_600_000.0
            val energy = (charged(session, to) * 100).roundToLong() / 100.0
            fun tariff(name: String, default: Double) = (tariffs[name] as Number?)?.toDouble() ?: default
            val cost = (tariff("fixed", 0.0) + energy * tariff("energy", 0.0) + hours * tariff("time", 0.0)) *
                tariff("profitMargin", 1.0) * tariff("vatRate", 1.0) * tariff("userDiscountFactor", 1.0)
            module["meterReading"] = ((module["meterReading"] as Number).toDouble() * 100 + energy * 100).roundToLong() / 100.0
            session.putAll(mapOf("to" to to, "energy" to energy, "stopMeterReading" to module["meterReading"], "cost" to (cost * 100).roundToLong() / 100.0))
            if (session["paymentType"] == "APP") session["paymentStatus"] = "SUBMITTED"
            // the car is unplugged after charging
            setIec(module, "A1")
            200 to session
        },
        Route("GET", "$API/user/chargingsessions/paymentmethods", true) { 200 to seed["paymentMethods"] },
        Route("GET", "$API/user/chargingsessions/paymenttokens", true) { call ->
            200 to if (EvBilling.paid) (seed["paymentTokens"] as Json)[call.user!!["userId"]] ?: emptyList<Any>() else emptyList<Any>()
        },
        Route("DELETE", "$API/user/chargingsessions/paymenttokens/([^/]+)", true) { call ->
            val tokens = (seed["paymentTokens"] as Json)[call.user!!["userId"]] as MutableList<Json>?
            if (tokens?.removeIf { it["value"] == call.groups[0] } != true) return@Route 404 to error("Not found")
            200 to mapOf<String, Any>()
        },
        Route("POST", "$API/user/chargingsessions/registration", true) {
            200 to if (EvBilling.paid) mapOf<String, Any>() else mapOf("error" to mapOf("code" to 402, "description" to "The registration fee is not paid"))
        },
        Route("GET", "$API/user/chargingsessions", true) { call ->
            val active = call.query["active"]?.toBoolean()
            val size = call.query["pageSize"]?.toInt() ?: 30
            200 to mine(call).filter { active == null || (it["to"] == null) == active }.sortedByDescending { it["from"] as Long }
                .drop(((call.query["page"]?.toInt() ?: 1) - 1) * size).take(size)
        },
        Route("GET", "$API/user/chargingsessions/(\\d+)", true) { call -> found(session(call)) }
    )
}
