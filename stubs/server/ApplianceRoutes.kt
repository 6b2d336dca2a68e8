// Stands in for the cloud API's appliance routes (ValretroApi.Method's getAllAppliances, getApplianceDetail,
// updateAppliance, deleteAppliance, getCanLearn, getAppliancesLearnTypes, manualLearn) on the appliances of a home's
// seeded readings (see UsageRoutes.kt). Stats are per use over the last 30 days, or over the period asked. A manual
// learning's result goes out on the home's learning topic of the MQTT broker (MonitorPublisher).
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import com.squareup.moshi.Moshi
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import stubs.server.ValretroStubServer.Companion.API
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import kotlin.concurrent.thread

internal fun ValretroStubServer.applianceRoutes(): List<Route> = listOf(
    Route("GET", "$API/servicelocation/(\\d+)/appliances", true) { call ->
        found(home(call)?.let { home -> home.appliances.filter { it["deleted"] != true }.map { appliance(call, home, it, emptyMap()) } })
    },
    Route("GET", "$API/servicelocation/(\\d+)/appliances/canlearn", true) { call ->
        found(home(call)?.let { mapOf("success" to true, "mqttTopic" to learnTopic(call)) })
    },
    Route("GET", "$API/servicelocation/(\\d+)/appliances/learn/types", true) { call -> found(home(call)?.let { seed["learnTypes"] }) },
    Route("POST", "$API/servicelocation/(\\d+)/appliances/learn", true) { call ->
        val home = home(call) ?: return@Route 404 to error("Not found")
        val result = learn(home, ZoneId.of(serviceLocation(call)!!["timeZoneId"] as String), call.body as Json)
        val topic = learnTopic(call)
        // The app listens on the topic once its request is answered.
        thread(isDaemon = true) {
            Thread.sleep(500)
            MqttClient("${appConfig["mqttProtocol"]}://${appConfig["mqttHost"]}:${appConfig["mqttPort"]}", "learning", MemoryPersistence()).run {
                connect()
                publish(topic, moshi.adapter(Any::class.java).toJson(result).toByteArray(), 0, false)
                disconnect()
            }
        }
        200 to mapOf<String, Any>()
    },
    Route("GET", "$API/servicelocation/(\\d+)/appliances/([^/]+)", true) { call ->
        found(home(call)?.let { home -> home.appliances.firstOrNull { it["id"] == call.groups[1] }?.let { appliance(call, home, it, call.query) } })
    },
    Route("PATCH", "$API/servicelocation/(\\d+)/appliances/([^/]+)", true) { call ->
        found(home(call)?.appliances?.firstOrNull { it["id"] == call.groups[1] && it["deleted"] != true }?.apply {
            putAll((call.body as Json).filterKeys { it in setOf("name", "type", "showEvents", "showSuggestions", "recent") })
        })
    },
    // The appliance's runs stay in the home's readings; it is no longer listed.
    Route("DELETE", "$API/servicelocation/(\\d+)/appliances/([^/]+)", true) { call ->
        found(home(call)?.appliances?.firstOrNull { it["id"] == call.groups[1] && it["deleted"] != true }?.apply { put("deleted", true) })
    }
)

private val moshi = Moshi.Builder().build()

private fun ValretroStubServer.home(call: Call): Home? =
    serviceLocation(call)?.let { location -> (seed["readings"] as Json)[call.groups[0]]?.let { Home(location, it as Json) } }

private fun ValretroStubServer.learnTopic(call: Call) = "servicelocation/${serviceLocation(call)!!["uuid"]}/manuallearning"

/**
 * An appliance with its stats per use over the period asked (intervalLength from the first of timestamps), or the
 * last 30 days; with a period also its electricity per aggregation step.
 */
private fun ValretroStubServer.appliance(call: Call, home: Home, a: Json, query: Map<String, String>): Json {
    val from = if (query.isEmpty()) home.plus(home.end, "DAY", -30) else home.from(query)
    val to = if (query.isEmpty()) home.end else home.plus(from, query["intervalLength"]!!, 1)
    val price = (home.data["prices"] as Json)["ELECTRICITY"] as Double
    val currency = serviceLocation(call)!!["electricityCurrency"]
    val runs = home.events(from, to, a).filter { it["type"] == "OFF" }
    val watts = a["powerW"] as Long
    val stats = runs.takeIf { it.isNotEmpty() }?.let {
        val seconds = runs.map { it["duration"] as Long }.average()
        val perUse = watts * seconds / 3600 / 1000
        mapOf("frequency" to runs.size, "timeOn" to seconds.toLong(),
            "power" to if (watts >= 1000) value(watts / 1000.0, "KILO_WATT") else value(watts.toDouble(), "WATT"),
            "usage" to if (perUse >= 1) value(perUse, "KILO_WATT_HOUR") else value(perUse * 1000, "WATT_HOUR"),
            "cost" to mapOf("value" to perUse * price, "currency" to currency))
    }
    fun interval(x: Long, y: Long) = (if (x < home.end && y > home.start) home.used(a, x, y) else null)
        .let { mapOf("timestamp" to x, "value" to it, "unit" to "KILO_WATT_HOUR", "cost" to it?.times(price), "currency" to currency) }
    val usage = query["aggregationType"]?.let { step ->
        val intervals = generateSequence(0) { it + 1 }.map { home.plus(from, step, it) }.takeWhile { it < to }
            .map { interval(it, minOf(home.plus(it, step, 1), to)) }.toList()
        mapOf("usage" to mapOf("type" to "ELECTRICITY", "intervals" to intervals, "total" to interval(from, to)), "intervalLength" to step)
    }
    return mutableMapOf("id" to a["id"], "name" to a["name"], "type" to a["type"], "source" to (a["source"] ?: "NILM"),
        "creationTimestamp" to (a["created"] ?: home.events(home.start, home.plus(home.start, "WEEK", 1), a).lastOrNull { it["type"] == "ON" }?.get("timestamp")),
        "recent" to (a["recent"] ?: false), "stats" to stats, "usage" to usage, "supportsEvents" to true, "supportsScenes" to (a["supportsScenes"] ?: false),
        "showEvents" to (a["showEvents"] ?: true), "deleted" to (a["deleted"] ?: false))
}

private fun value(value: Double, unit: String) = mapOf("value" to value, "unit" to unit)

/**
 * Judges the on/off cycles the app reports against the home's readings: three cycles, each switched off after it
 * was switched on, in which no known appliance switched on or off. A match becomes a new appliance of the chosen type.
 */
private fun learn(home: Home, zone: ZoneId, body: Json): Map<String, Any?> {
    val cycles = (body["timestamps"] as List<Json>).map { (it["on"] as Long? ?: 0L)..(it["off"] as Long? ?: 0L) }
    // The appliance's switching times (on, and off its minutes later) on the days around the span.
    fun switches(a: Json, span: LongRange) = generateSequence(Instant.ofEpochMilli(span.first).atZone(zone).toLocalDate().minusDays(1)) { it.plusDays(1) }
        .takeWhile { !it.isAfter(Instant.ofEpochMilli(span.last).atZone(zone).toLocalDate()) }
        .filter { day -> (a["days"] as List<String>?)?.contains(day.dayOfWeek.name) ?: true }
        .flatMap { day -> (a["starts"] as List<String>).map { day.atTime(LocalTime.parse(it)).atZone(zone).toInstant().toEpochMilli() } }
        .any { it in span || it + (a["minutes"] as Long) * 60_000 in span }
    return when {
        cycles.size < 3 || cycles.any { it.first <= 0 || it.isEmpty() } -> mapOf("success" to false, "reason" to "NO_MATCH")
        home.appliances.any { a -> cycles.any { switches(a, it) } } -> mapOf("success" to false, "reason" to "TOO_MUCH_NOISE")
        else -> {
            val id = ((home.appliances.maxOf { (it["id"] as String).toLong() }) + 1).toString()
            (home.appliances as MutableList<Json>) += mutableMapOf("id" to id, "name" to null, "type" to body["applianceType"], "powerW" to 0L,
                "minutes" to cycles.map { it.last - it.first }.average().toLong() / 60_000, "starts" to emptyList<String>(),
                "created" to System.currentTimeMillis(), "recent" to true)
            mapOf("success" to true, "applianceId" to id)
        }
    }
}
