// Stands in for the cloud API's installation routes (ValretroApi.Method): the check of a monitor's serial number
// against the hardware the server knows, creating a home (or a charging station's child location), installing a monitor
// on a home in the place of its old one (with a connect monitor's MAC address and how it reached the network) and
// storing the home's installation answers, an Infinity home's high-level configuration made during its install and its
// CT sensors (seed.json "infinitySensors", per home) coupled to its measurements; the charging stations installed on a
// home's child locations (seed.json "installedChargingStations"): listing, renaming, configuring, linking a sticker to
// a connector and removing one with its child location.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API
import java.util.UUID

internal fun ValretroStubServer.installRoutes(): List<Route> {
    val hardware = seed["hardware"] as List<Json>
    val installed = seed["installedChargingStations"] as MutableList<Json>
    /** The child locations of a home of the caller's, or the home itself. */
    fun under(call: Call, id: Any?) = serviceLocations.filter { (it["id"] == id || it["parentId"] == id) && owns(call.user!!, id) }.map { it["id"] }
    fun station(call: Call) = installed.firstOrNull { station ->
        station["serialNumber"] == call.groups[0] && serviceLocations.any {
            it["id"] == (station["serviceLocation"] as Json)["id"] && (owns(call.user!!, it["id"]) || owns(call.user!!, it["parentId"]))
        }
    }
    fun sensors(call: Call) = serviceLocation(call)?.let { (seed["infinitySensors"] as Json)[call.groups[0]] as List<Json>? ?: emptyList() }
    // the actual measurements: the Infinity configuration's and those of the home's loads
    fun measurements(call: Call) = serviceLocation(call)?.let {
        val loads = ((seed["highLevelConfigurations"] as Json)[call.groups[0]] as Json?)?.get("measurements") as List<Json>?
        (((seed["infinityConfigurations"] as Json?)?.get(call.groups[0]) as Json?)?.get("measurements") as List<Json>? ?: emptyList()) +
            loads.orEmpty().flatMap { it["actuals"] as List<Json>? ?: emptyList() }
    }
    /** The monitor joins the home in the place of the one it had: it becomes one of its devices and the home's monitor. */
    fun install(location: Json, unit: Json, macAddress: Any?) {
        val id = maxOf(9, devices.values.flatten().maxOf { (it["id"] as String).toLong() }) + 1
        val list = devices.getOrPut(location["id"].toString()) { mutableListOf() }
        val place = list.indexOfFirst { it["serialNumber"] == location["serialNumber"] }
        val device = mutableMapOf("id" to id.toString(), "type" to unit["type"], "serialNumber" to unit["serialNumber"], "active" to true, "macAddress" to macAddress)
        if (place < 0) list.add(device) else list[place] = device
        location["deviceType"] = unit["type"]
        location["serialNumber"] = unit["serialNumber"]
    }
    /**
     * A location from the installation's name, place, time zone and currency: a home of the caller's, or a charging
     * station's child location of one (ids from 10 on, past the seed's).
     */
    fun create(call: Call, parentId: Any?, unit: Json?): Json {
        val body = call.body as Json
        val id = maxOf(9, serviceLocations.maxOf { it["id"] as Long }) + 1
        val location = mutableMapOf("id" to id, "name" to body["name"], "uuid" to UUID.randomUUID().toString(),
                "latitude" to body["latitude"], "longitude" to body["longitude"], "timeZoneId" to body["timeZone"],
                "electricityCurrency" to body["electricityCurrency"], "type" to (body["type"] ?: "RESIDENTIAL"),
                "organization" to body["organization"], "supportedDeviceTypes" to listOfNotNull(unit?.get("type")),
                "historicDevice" to false, "hasSolar" to false, "hasChargingStations" to (unit?.get("station") != null),
                "functionType" to when { parentId != null -> "CHARGINGSTATION"; unit?.get("station") != null -> "CHARGINGPARK"; else -> "DEFAULT" },
                "parentId" to parentId)
        serviceLocations.add(location)
        if (parentId == null) (call.user!!["serviceLocationIds"] as MutableList<Any?>).add(id)
        return location
    }
    return listOf(
        // a serial number the server doesn't know has no type; PRO and PLUS need a licence key, and no key was ever
        // issued here, so every key is refused
        Route("GET", "$API/installation/validateactivation", true) { call ->
            val unit = hardware.firstOrNull { it["serialNumber"] == call.query["serialNumber"] }
            when {
                unit == null -> 200 to mapOf<String, Any>()
                unit["type"] == "PRO" || unit["type"] == "PLUS" -> 200 to mapOf("allowed" to false)
                else -> 200 to unit + mapOf("allowed" to true,
                        "inUse" to devices.values.flatten().any { it["serialNumber"] == unit["serialNumber"] })
            }
        },
        Route("POST", "$API/installation", true) { call ->
            val body = call.body as Json
            val location = serviceLocations.firstOrNull { it["id"] == body["serviceLocationId"] && owns(call.user!!, it["id"]) }
            val unit = hardware.firstOrNull { it["serialNumber"] == body["serialNumber"] }
            if (location == null || unit == null) return@Route 404 to error("Not found")
            install(location, unit, body["macAddress"])
            200 to mapOf("success" to true, "serviceLocation" to location)
        },
        // a new home of the caller's, named and placed as asked: the monitor of the serial number given is installed
        // on it, while a charging station's (on a commercial home) gets a child location of its own
        Route("POST", "$API/servicelocation", true) { call ->
            val body = call.body as Json
            val unit = hardware.firstOrNull { it["serialNumber"] == body["serialNumber"] }
            val home = create(call, null, unit)
            val station = if (unit?.get("station") != null && body["type"] == "COMMERCIAL") create(call, home["id"], unit) else null
            if (unit != null && unit["station"] == null) install(home, unit, null)
            200 to mapOf("success" to true, "created" to home, "station" to station)
        },
        // a charging station's own child location of a home of the caller's
        Route("POST", "$API/servicelocation/(\\d+)/childs", true) { call ->
            val home = serviceLocation(call) ?: return@Route 404 to error("Not found")
            val child = create(call, home["id"], hardware.firstOrNull { it["serialNumber"] == (call.body as Json)["serialNumber"] })
            200 to mapOf("success" to true, "created" to child, "station" to child)
        },
        // how a connect monitor reached the network, kept with the hardware unit
        Route("PUT", "$API/devices/([^/]+)/installationinfo", true) { call ->
            found(hardware.firstOrNull { it["serialNumber"] == call.groups[0] }?.apply { this["installationInfo"] = call.body }?.let { mapOf<String, Any>() })
        },
        Route("POST", "$API/servicelocation/(\\d+)/highlevelconfiguration", true) { call ->
            serviceLocation(call) ?: return@Route 404 to error("Not found")
            (seed["highLevelConfigurations"] as Json)[call.groups[0]] = call.body
            200 to call.body
        },
        // a sensor is available until it measures something or is marked unused
        Route("GET", "$API/servicelocation/(\\d+)/configuration/availablelocations", true) { call ->
            found(sensors(call)?.filter { sensor -> sensor["unused"] != true && measurements(call)!!.none { (it["sensor"] as Json?)?.get("serialNumber") == sensor["serialNumber"] } })
        },
        Route("POST", "$API/servicelocation/(\\d+)/configuration/availablelocations", true) { call ->
            found(sensors(call)?.firstOrNull { it["serialNumber"] == (call.body as Json)["serialNumber"] }?.apply { this["unused"] = true })
        },
        Route("POST", "$API/servicelocation/(\\d+)/configuration/blink", true) { call ->
            found(sensors(call)?.firstOrNull { it["serialNumber"] == (call.body as Json)["serialNumber"] }?.let { mapOf<String, Any>() })
        },
        Route("PATCH", "$API/servicelocation/(\\d+)/configuration/measurements/([^/]+)", true) { call ->
            found(measurements(call)?.firstOrNull { it["id"] == call.groups[1] }?.apply { putAll((call.body as Json) - "id") })
        },
        Route("POST", "$API/servicelocation/(\\d+)/configuration/complete", true) { call ->
            found(serviceLocation(call)?.let { it["infinityLinked"] = true; mapOf<String, Any>() })
        },
        Route("GET", "$API/servicelocation/(\\d+)/chargingstations", true) { call ->
            val locations = under(call, call.groups[0].toLong())
            200 to installed.filter { (it["serviceLocation"] as Json)["id"] in locations }
        },
        Route("GET", "$API/chargingstations/([^/]+)", true) { call -> found(station(call)) },
        Route("PATCH", "$API/chargingstations/([^/]+)", true) { call ->
            val station = station(call) ?: return@Route 404 to error("Not found")
            (call.body as Json)["name"]?.let { station["name"] = it }
            200 to station
        },
        Route("PUT", "$API/chargingstations/([^/]+)/configuration", true) { call ->
            val station = station(call) ?: return@Route 404 to error("Not found")
            station["configuration"] = call.body
            200 to station["configuration"]
        },
        // a sticker is one more module of the station, on the connector's position
        Route("POST", "$API/chargingstations/([^/]+)/modules", true) { call ->
            val station = station(call) ?: return@Route 404 to error("Not found")
            val modules = station["modules"] as MutableList<Json>
            val module = (call.body as Json) + ("id" to modules.maxOf { it["id"] as Long } + 1)
            modules.add(module.toMutableMap())
            200 to module
        },
        Route("DELETE", "$API/servicelocation/(\\d+)/childs/(\\d+)", true) { call ->
            val child = call.groups[1].toLong()
            if (child == call.groups[0].toLong() || child !in under(call, call.groups[0].toLong())) return@Route 404 to error("Not found")
            serviceLocations.removeAll { it["id"] == child }
            installed.removeAll { (it["serviceLocation"] as Json)["id"] == child }
            200 to mapOf<String, Any>()
        },
    )
}
