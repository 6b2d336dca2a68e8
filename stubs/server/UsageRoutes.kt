// Stands in for the cloud API's usage, itemised bill, events, messages and scoreboard answers (ValretroApi.Method's
// getUsageTypes, getUsage, getBill, getEvents, sendFeedback, getMessages, markRead, getScoreboard, getSurvey).
// Usage, bills, events and scores are computed for the period asked from the seeded readings of a home (seed.json
// "readings": a steady always-on load, appliance runs at set times of day, an hourly gas and water profile, prices).
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit
import java.time.temporal.TemporalAdjusters
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

private const val FIVE_MINUTES = 300_000L
private const val HOUR = 3_600_000L
private const val DAY = 86_400_000L

internal fun ValretroStubServer.usageRoutes(): List<Route> = listOf(
    Route("GET", "$API/servicelocation/(\\d+)/usage/energytypes", true) { found(home(it)?.types) },
    Route("GET", "$API/servicelocation/(\\d+)/usage", true) { found(home(it)?.usages(it.query)) },
    Route("GET", "$API/servicelocation/(\\d+)/bills", true) { found(home(it)?.bill(it.query)) },
    Route("GET", "$API/servicelocation/(\\d+)/recentevents", true) { call ->
        found(home(call)?.let { it.page(it.events(it.start, it.end), call.query) })
    },
    Route("GET", "$API/servicelocation/(\\d+)/events", true) { call ->
        found(home(call)?.let { val from = it.from(call.query); it.page(it.events(from, it.plus(from, call.query["intervalLength"]!!, 1)), call.query) })
    },
    Route("GET", "$API/servicelocation/(\\d+)/appliances/([^/]+)/recentevents", true) { call ->
        found(home(call)?.let { home ->
            home.appliances.firstOrNull { it["id"] == call.groups[1] }?.let {
                val size = call.query["pageSize"]!!.toInt()
                mapOf("events" to home.events(home.start, home.end, it).drop(((call.query["pageNumber"]?.toInt() ?: 1) - 1) * size).take(size))
            }
        })
    },
    Route("PUT", "$API/servicelocation/(\\d+)/events/(([^/-]+)-(\\d+)-[A-Z]+)", true) { call ->
        found(home(call)?.let { home ->
            val time = call.groups[3].toLong()
            home.appliances.firstOrNull { it["id"] == call.groups[2] }
                ?.takeIf { home.events(time - 1, time + 1, it).any { event -> event["id"] == call.groups[1] } }
                ?.let { (home.data["feedback"] as Json)[call.groups[1]] = (call.body as Json)["status"]; call.body }
        })
    },
    Route("GET", "$API/servicelocation/(\\d+)/scoreboard", true) { call -> found(scoreboard(call)) },
    Route("GET", "$API/messages", true) { call ->
        val size = call.query["pageSize"]!!.toInt()
        200 to messages(call).sortedByDescending { it["timestamp"] as Long }.drop((call.query["pageNumber"]!!.toInt() - 1) * size).take(size)
    },
    Route("PUT", "$API/messages/markread", true) { call ->
        messages(call).forEach { it["read"] = true }
        call.user!!["hasNewNotifications"] = false
        200 to mapOf<String, Any>()
    }
)

private fun ValretroStubServer.home(call: Call): Home? =
    serviceLocation(call)?.let { location -> (seed["readings"] as Json)[call.groups[0]]?.let { Home(location, it as Json) } }

/** The location's scoreboard, from its readings and survey; null without readings. */
internal fun ValretroStubServer.scoreboard(call: Call) = home(call)?.scoreboard((seed["surveys"] as Json)[call.groups[0]] as Json?, seed["scoreboard"] as Json)

private fun ValretroStubServer.messages(call: Call) = (seed["messages"] as Json)[call.user!!["userId"]] as List<Json>? ?: emptyList()

/**
 * A home's readings, measured from its installation up to the last full five minutes. Electricity is the always-on
 * load plus the appliances' runs, in kWh; gas and water follow their hourly profile, in the profile's unit.
 */
internal class Home(private val location: Json, val data: Json) {
    private val zone: ZoneId = ZoneId.of(location["timeZoneId"] as String)
    val start = location["installationDate"] as Long
    val end = System.currentTimeMillis() / FIVE_MINUTES * FIVE_MINUTES
    val appliances = data["appliances"] as List<Json>
    private val hourly = data["hourly"] as Map<String, List<Number>>
    private val units = data["units"] as Map<String, String>
    private val prices = data["prices"] as Map<String, Number>

    /** The energy types a user can pick: always-on is part of electricity. */
    val types get() = units.keys - "ALWAYS_ON"

    /** The time n intervals (an interval or aggregation length) after the given one, in the home's time zone. */
    fun plus(time: Long, interval: String, n: Int): Long = Instant.ofEpochMilli(time).atZone(zone).let {
        when (interval) {
            "MINUTES_5" -> it.plusMinutes(5L * n)
            "HOUR" -> it.plusHours(n.toLong())
            "DAY" -> it.plusDays(n.toLong())
            "WEEK" -> it.plusWeeks(n.toLong())
            "MONTH" -> it.plusMonths(n.toLong())
            "YEAR" -> it.plusYears(n.toLong())
            "THIRTY_DAYS" -> it.plusDays(30L * n)
            else -> throw IllegalArgumentException("Unknown interval $interval")
        }.toInstant().toEpochMilli()
    }

    fun from(query: Map<String, String>) = query["timestamps"]!!.split(",").first().toLong()

    /** The runs of an appliance (switched on..off) that overlap the span. */
    private fun runs(appliance: Json, from: Long, to: Long): List<LongRange> {
        val length = (appliance["minutes"] as Long) * 60_000
        val days = appliance["days"] as List<String>?
        var day = Instant.ofEpochMilli(from).atZone(zone).toLocalDate().minusDays(1)
        val runs = mutableListOf<LongRange>()
        while (!day.isAfter(Instant.ofEpochMilli(to).atZone(zone).toLocalDate())) {
            if (days == null || day.dayOfWeek.name in days) (appliance["starts"] as List<String>).forEach {
                val on = day.atTime(LocalTime.parse(it)).atZone(zone).toInstant().toEpochMilli()
                if (on < to && on + length > from) runs += on..on + length
            }
            day = day.plusDays(1)
        }
        return runs
    }

    /** Calls the measure with the part of the span that was measured, or gives 0. */
    private fun measured(from: Long, to: Long, measure: (Long, Long) -> Double) =
        if (max(from, start) < min(to, end)) measure(max(from, start), min(to, end)) else 0.0

    /** The kWh an appliance used in the span. */
    fun used(appliance: Json, from: Long, to: Long) = measured(from, to) { a, b ->
        runs(appliance, a, b).sumOf { min(it.last, b) - max(it.first, a) } * (appliance["powerW"] as Long) / HOUR / 1000.0
    }

    fun amount(type: String, from: Long, to: Long): Double = measured(from, to) { a, b ->
        val alwaysOn = (data["alwaysOnW"] as Long) * (b - a) / HOUR.toDouble() / 1000
        when (type) {
            "ALWAYS_ON" -> alwaysOn
            "ELECTRICITY" -> alwaysOn + appliances.sumOf { used(it, a, b) }
            else -> {
                // Whole-hour steps: the home's zone is a whole number of hours from UTC.
                var sum = 0.0
                var hour = a / HOUR * HOUR
                while (hour < b) {
                    sum += hourly[type]!![Instant.ofEpochMilli(hour).atZone(zone).hour].toDouble() * (min(b, hour + HOUR) - max(a, hour)) / HOUR
                    hour += HOUR
                }
                sum
            }
        }
    }

    private val currency get() = location["electricityCurrency"]

    /** An interval's usage and cost; no value when nothing of it was measured. */
    private fun interval(type: String, from: Long, to: Long): Json {
        val value = if (from < end && to > start) amount(type, from, to) else null
        return mutableMapOf("timestamp" to from, "value" to value, "unit" to units[type],
            "cost" to value?.let { it * prices[type]!!.toDouble() }, "currency" to currency)
    }

    fun usages(query: Map<String, String>): Json {
        val from = from(query)
        val to = plus(from, query["intervalLength"]!!, 1)
        val step = query["aggregationType"]!!
        val usages = query["types"]!!.split(",").filter { it in units.keys }.map { type ->
            val intervals = generateSequence(0) { it + 1 }.map { plus(from, step, it) to plus(from, step, it + 1) }
                .takeWhile { it.first < to }.map { interval(type, it.first, min(it.second, to)) }.toList()
            mapOf("type" to type, "intervals" to intervals, "total" to interval(type, from, to))
        }
        return mutableMapOf("usages" to usages, "intervalLength" to step,
            "showItemizedBill" to appliances.isNotEmpty(), "showEvents" to appliances.isNotEmpty())
    }

    /** Each appliance's electricity and its cost over the period. */
    fun bill(query: Map<String, String>): List<Json> {
        val from = from(query)
        return appliances.map {
            val used = used(it, from, plus(from, query["intervalLength"]!!, 1))
            mutableMapOf("appliance" to mapOf("id" to it["id"], "name" to it["name"], "type" to it["type"], "source" to "NILM"),
                "usage" to mapOf("value" to used, "unit" to units["ELECTRICITY"]),
                "cost" to mapOf("value" to used * prices["ELECTRICITY"]!!.toDouble(), "currency" to currency))
        }
    }

    /** The appliances (or one) switching on and off within the measured part of the span, newest first. */
    fun events(from: Long, to: Long, only: Json? = null): List<Json> {
        val a = max(from, start)
        val b = min(to, end)
        return (only?.let { listOf(it) } ?: appliances).flatMap { appliance ->
            runs(appliance, a, b).flatMap { run -> listOf(Triple(run.first, "ON", null), Triple(run.last, "OFF", (run.last - run.first) / 1000)) }
                .filter { it.first in a until b }
                .map { (time, type, duration) ->
                    val id = "${appliance["id"]}-$time-$type"
                    mutableMapOf("id" to id, "timestamp" to time, "type" to type, "power" to appliance["powerW"], "duration" to duration,
                        "source" to mapOf("type" to "NILM", "id" to appliance["id"], "name" to appliance["name"], "category" to appliance["type"]),
                        "status" to (data["feedback"] as Json)[id])
                }
        }.sortedWith(compareByDescending<Json> { it["timestamp"] as Long }.thenBy { it["id"] as String })
    }

    /** A page of events after the cursor (the last event id given); the cursor is left out on the last page. */
    fun page(events: List<Json>, query: Map<String, String>): Json {
        val size = query["pageSize"]!!.toInt()
        val after = query["cursor"]?.let { cursor -> events.indexOfFirst { it["id"] == cursor } + 1 } ?: 0
        val page = events.drop(after).take(size)
        return mutableMapOf("events" to page, "cursor" to if (after + size < events.size) page.last()["id"] else null)
    }

    /**
     * Electricity (kWh) and the average always-on load (W) this week, this month and over the last 30 days, against
     * similar homes: the percentage is the share of them that used more, for as many people as the survey counts.
     */
    fun scoreboard(survey: Json?, board: Json): Json {
        val people = max(1L, (survey?.get("numberOfAdults") as Long? ?: 0) + (survey?.get("numberOfChildren") as Long? ?: 0))
        val similar = board["similarHomes"] as Map<String, List<Number>>
        val grading = board["grading"] as Map<String, Json>
        val now: ZonedDateTime = Instant.ofEpochMilli(end).atZone(zone)
        val week = now.truncatedTo(ChronoUnit.DAYS).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toInstant().toEpochMilli()
        val month = now.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1).toInstant().toEpochMilli()

        fun score(value: Double, others: List<Double>, unit: String): Json {
            val percentage = (100.0 * others.count { it > value } / others.size).roundToInt()
            val ranked = others.sortedDescending()
            return mutableMapOf("value" to value, "unit" to unit, "percentage" to percentage,
                "grade" to grading.entries.first { percentage in (it.value["from"] as Long)..(it.value["to"] as Long) }.key,
                // The use below which a home reaches a grade's lowest percentage.
                "boundaries" to grading.values.associate {
                    it["from"].toString() to ranked[max(1, ceil((it["from"] as Long) * others.size / 100.0).toInt()) - 1]
                })
        }
        fun periods(score: (Long) -> Json) = mapOf("week" to score(week), "month" to score(month), "last30Days" to score(plus(end, "DAY", -30)))

        return mutableMapOf(
            "total" to periods { from ->
                val days = (end - max(from, start)) / DAY.toDouble()
                score(amount("ELECTRICITY", from, end), similar["kWhPerPersonPerDay"]!!.map { it.toDouble() * people * days }, "KILO_WATT_HOUR")
            },
            "alwaysOn" to periods { from ->
                score(amount("ALWAYS_ON", from, end) * 1000 * HOUR / (end - max(from, start)), similar["alwaysOnW"]!!.map { it.toDouble() }, "WATT")
            },
            "grading" to grading)
    }
}
