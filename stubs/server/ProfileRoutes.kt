// Stands in for the cloud API's routes of the profile tab (ValretroApi.Method): the password, a home's details,
// its sharing with other users, the currencies, the gas and water tariffs, the electricity tariff structure with
// its rates, time bands and holidays, and the home survey. All work on the server's in-memory data.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API
import java.util.Currency

private val LOCATION_FIELDS = setOf("name", "electricityCurrency", "type", "latitude", "longitude")

internal fun ValretroStubServer.profileRoutes(): List<Route> = listOf(
    Route("PUT", "$API/user/password", true) { call ->
        val password = (call.body as Json)["password"] as String?
        if (password.isNullOrEmpty()) return@Route 400 to error("No password")
        call.user!!["password"] = password
        200 to mapOf<String, Any>()
    },
    Route("PATCH", "$API/servicelocation/(\\d+)", true) { call ->
        found(serviceLocation(call)?.apply { putAll((call.body as Json).filterKeys { it in LOCATION_FIELDS }) })
    },
    Route("DELETE", "$API/servicelocation/(\\d+)", true) { call ->
        val location = serviceLocation(call) ?: return@Route 404 to error("Not found")
        serviceLocations -= location
        users.forEach { (it["serviceLocationIds"] as MutableList<Any?>) -= location["id"] }
        200 to mapOf<String, Any>()
    },
    Route("GET", "$API/currencies", true) {
        200 to (seed["currencies"] as List<String>).map { mapOf("code" to it, "displayName" to Currency.getInstance(it).displayName) }
    },
    Route("GET", "$API/servicelocation/(\\d+)/sharedusers", true) { call ->
        found(serviceLocation(call)?.let { location -> users.filter { owns(it, location["id"]) }.map { shared(it) } })
    },
    Route("POST", "$API/servicelocation/(\\d+)/useraccess", true) { call ->
        val location = serviceLocation(call) ?: return@Route 404 to error("Not found")
        val name = (call.body as Json)["userName"]
        val user = users.firstOrNull { it["userName"] == name || it["emailAddress"] == name }
            ?: return@Route 404 to error("Unknown user")
        if (!owns(user, location["id"])) (user["serviceLocationIds"] as MutableList<Any?>) += location["id"]
        200 to shared(user)
    },
    Route("DELETE", "$API/servicelocation/(\\d+)/useraccess/([^/]+)", true) { call ->
        val location = serviceLocation(call) ?: return@Route 404 to error("Not found")
        val user = users.firstOrNull { it["userName"] == call.groups[1] && owns(it, location["id"]) }
            ?: return@Route 404 to error("No access")
        (user["serviceLocationIds"] as MutableList<Any?>) -= location["id"]
        200 to mapOf<String, Any>()
    },
    Route("GET", "$API/servicelocation/(\\d+)/survey", true) { call ->
        found(serviceLocation(call)?.let { surveys[call.groups[0]] })
    },
    Route("PUT", "$API/servicelocation/(\\d+)/survey", true) { call ->
        found(serviceLocation(call)?.let { (call.body as Json).also { surveys[call.groups[0]] = it } })
    },
    Route("GET", "$API/servicelocation/(\\d+)/tariffs/flat", true) { call ->
        found(tariffs(call)?.let { flat(call, it) })
    },
    Route("PATCH", "$API/servicelocation/(\\d+)/tariffs/flat/([A-Z]+)", true) { call ->
        found(tariffs(call)?.let { flat(call, it).firstOrNull { t -> t["type"] == call.groups[1] } }
            ?.apply { this["value"] = (call.body as Json)["value"] })
    },
    Route("POST", "$API/servicelocation/(\\d+)/tariffs/flat/([A-Z]+)/reverttodefaults", true) { call ->
        val tariff = tariffs(call)?.let { flat(call, it).firstOrNull { t -> t["type"] == call.groups[1] } }
            ?: return@Route 404 to error("Not found")
        tariff["value"] = (defaults(call)!!["flat"] as List<Json>).first { it["type"] == call.groups[1] }["value"]
        200 to tariff
    },
    Route("GET", "$API/servicelocation/(\\d+)/tariffs/structured", true) { call -> found(structured(call)?.let { view(it) }) },
    // the app changes only the holiday calendar this way
    Route("PATCH", "$API/servicelocation/(\\d+)/tariffs/structured", true) { call ->
        val tariff = structured(call) ?: return@Route 404 to error("Not found")
        val body = call.body as Json
        val set = body["holidaySet"] as Json?
        tariff["holidaySetType"] = body["holidaySetType"]
        tariff["holidaySetId"] = if (set != null && set["id"] == null) customSet(set)["id"] else set?.get("id")
        200 to view(tariff)
    },
    Route("POST", "$API/servicelocation/(\\d+)/tariffs/structured/complete", true) { call ->
        val tariff = structured(call) ?: return@Route 404 to error("Not found")
        if (timeBands(tariff).any { it["status"] != "OK" }) return@Route 400 to error("Time bands overlap or leave gaps")
        tariff["status"] = "COMPLETE"
        200 to view(tariff)
    },
    Route("POST", "$API/servicelocation/(\\d+)/tariffs/structured/reverttodefaults", true) { call ->
        found(tariffs(call)?.let { it["structured"] = copy(defaults(call)!!["structured"]); view(it["structured"] as Json) })
    },
    Route("GET", "$API/servicelocation/(\\d+)/tariffs/structured/rates", true) { call -> found(structured(call)?.get("rates")) },
    Route("POST", "$API/servicelocation/(\\d+)/tariffs/structured/(rates|rateusages)", true) { call ->
        val tariff = structured(call) ?: return@Route 404 to error("Not found")
        val items = items(tariff, call)
        items += (call.body as Json).toMutableMap().apply { this["id"] = (items.maxOfOrNull { it["id"] as Long } ?: 0L) + 1 }
        edited(tariff)
    },
    Route("PATCH", "$API/servicelocation/(\\d+)/tariffs/structured/(rates)/(\\d+)", true) { update(it) },
    Route("PUT", "$API/servicelocation/(\\d+)/tariffs/structured/(rateusages)/(\\d+)", true) { update(it) },
    Route("DELETE", "$API/servicelocation/(\\d+)/tariffs/structured/(rates|rateusages)/(\\d+)", true) { call ->
        val tariff = structured(call) ?: return@Route 404 to error("Not found")
        val id = call.groups[2].toLong()
        if (!items(tariff, call).removeIf { it["id"] == id }) return@Route 404 to error("Not found")
        // a rate goes with the times it is used
        if (call.groups[1] == "rates") (tariff["rateUsages"] as MutableList<Json>).removeIf { it["rateId"] == id }
        edited(tariff)
    },
    Route("GET", "$API/holidaysets/shared", true) { 200 to holidaySets["shared"] },
    Route("POST", "$API/holidaysets/custom", true) { call -> 200 to customSet(call.body as Json) },
    Route("GET", "$API/holidaysets/custom/(\\d+)", true) { call -> found(custom(call)) },
    Route("DELETE", "$API/holidaysets/custom/(\\d+)", true) { call ->
        val set = custom(call) ?: return@Route 404 to error("Not found")
        (holidaySets["custom"] as MutableList<Json>) -= set
        200 to mapOf<String, Any>()
    },
    Route("POST", "$API/holidaysets/custom/(\\d+)/holidays", true) { call ->
        found(custom(call)?.apply { this["dates"] = ((this["dates"] as List<Any?>) + call.body).distinct().sortedBy { it as String } })
    },
    Route("DELETE", "$API/holidaysets/custom/(\\d+)/holidays/([0-9-]+)", true) { call ->
        found(custom(call)?.apply { this["dates"] = (this["dates"] as List<Any?>) - call.groups[1] })
    }
)

private val DAY_TYPES = listOf("MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY", "HOLIDAY")

private val ValretroStubServer.surveys get() = seed["surveys"] as Json

private val ValretroStubServer.holidaySets get() = seed["holidaySets"] as Json

/** A home's tariffs; the first look keeps them as they are as its defaults. */
private fun ValretroStubServer.tariffs(call: Call): Json? = serviceLocation(call)?.let {
    seed.getOrPut("defaultTariffs") { copy(seed["tariffs"]) }
    (seed["tariffs"] as Json)[call.groups[0]] as Json?
}

private fun ValretroStubServer.defaults(call: Call) = (seed["defaultTariffs"] as Json)[call.groups[0]] as Json?

private fun ValretroStubServer.structured(call: Call) = tariffs(call)?.get("structured") as Json?

private fun items(tariff: Json, call: Call) = tariff[if (call.groups[1] == "rates") "rates" else "rateUsages"] as MutableList<Json>

private fun ValretroStubServer.update(call: Call): Pair<Int, Any?> {
    val tariff = structured(call) ?: return 404 to error("Not found")
    val item = items(tariff, call).firstOrNull { it["id"] == call.groups[2].toLong() } ?: return 404 to error("Not found")
    item.putAll((call.body as Json).filterValues { it != null } - "id")
    return edited(tariff)
}

/** A changed structure waits for the user to complete it. */
private fun ValretroStubServer.edited(tariff: Json): Pair<Int, Any?> {
    tariff["status"] = "UNDERCONSTRUCTION"
    return 200 to view(tariff)
}

/** The structure as the app reads it: with its holiday calendar and the time bands its rate usages make. */
private fun ValretroStubServer.view(tariff: Json) = tariff - "holidaySetId" + mapOf("timeBands" to timeBands(tariff),
    "holidaySet" to (holidaySets.values as Collection<List<Json>>).flatten().firstOrNull { it["id"] == tariff["holidaySetId"] })

/**
 * Per day type, the day from 00:00 to 24:00 cut where the rates in use change: OK under one rate,
 * MISSING under none, OVERLAP under more. Times are "HH:mm:ss"; a usage or band ending at midnight ends at "00:00:00".
 */
private fun timeBands(tariff: Json): List<Json> = DAY_TYPES.flatMap { day ->
    val rates = Array(1440) { mutableListOf<Any?>() }
    (tariff["rateUsages"] as List<Json>).filter { day in it["dayTypes"] as List<*> }.forEach { usage ->
        for (minute in minutes(usage["from"]) until (minutes(usage["to"]).takeIf { it > 0 } ?: 1440)) rates[minute] += usage["rateId"]
    }
    val bands = mutableListOf<Json>()
    var from = 0
    for (minute in 1..1440) if (minute == 1440 || rates[minute] != rates[from]) {
        bands += mutableMapOf("dayType" to day, "from" to clock(from), "to" to clock(minute), "rateId" to rates[from].singleOrNull(),
            "status" to when (rates[from].size) { 0 -> "MISSING"; 1 -> "OK"; else -> "OVERLAP" })
        from = minute
    }
    bands
}

private fun minutes(time: Any?) = (time as String).split(":").let { it[0].toInt() * 60 + it[1].toInt() }

private fun clock(minutes: Int) = "%02d:%02d:00".format(minutes / 60 % 24, minutes % 60)

private fun ValretroStubServer.custom(call: Call) =
    (holidaySets["custom"] as List<Json>).firstOrNull { it["id"] == call.groups[0].toLong() }

/** A new custom holiday calendar; ids are shared with the shared calendars. */
private fun ValretroStubServer.customSet(body: Json): Json {
    val id = (holidaySets.values as Collection<List<Json>>).flatten().maxOf { it["id"] as Long } + 1
    val set: Json = mutableMapOf("id" to id, "name" to (body["name"] ?: "My holidays"), "dates" to (body["dates"] ?: emptyList<String>()))
    (holidaySets["custom"] as MutableList<Json>).add(set)
    return set
}

private fun copy(value: Any?): Any? = when (value) {
    is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to copy(it.value) }
    is List<*> -> value.mapTo(ArrayList()) { copy(it) }
    else -> value
}

/** The home's flat tariffs, in the home's currency. */
private fun ValretroStubServer.flat(call: Call, tariffs: Json) =
    (tariffs["flat"] as List<Json>).onEach { it["currency"] = serviceLocation(call)!!["electricityCurrency"] }

private fun shared(user: Json) = mapOf("id" to user["userId"], "firstName" to user["firstName"],
    "userName" to user["userName"], "emailAddress" to user["emailAddress"])
