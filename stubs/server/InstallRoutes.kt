// Stands in for the cloud API's installation routes (ValretroApi.Method): the check of a monitor's serial number
// against the hardware the server knows, installing a monitor on a home and storing the home's installation
// answers, on the server's in-memory data.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

internal fun ValretroStubServer.installRoutes(): List<Route> {
    val hardware = seed["hardware"] as List<Json>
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
        // the monitor joins the home: it becomes one of its devices and the home's monitor
        Route("POST", "$API/installation", true) { call ->
            val body = call.body as Json
            val location = serviceLocations.firstOrNull { it["id"] == body["serviceLocationId"] && owns(call.user!!, it["id"]) }
            val unit = hardware.firstOrNull { it["serialNumber"] == body["serialNumber"] }
            if (location == null || unit == null) return@Route 404 to error("Not found")
            val id = maxOf(9, devices.values.flatten().maxOf { (it["id"] as String).toLong() }) + 1
            devices.getOrPut(location["id"].toString()) { mutableListOf() }.add(mutableMapOf("id" to id.toString(),
                    "type" to unit["type"], "serialNumber" to unit["serialNumber"], "active" to true))
            location["deviceType"] = unit["type"]
            location["serialNumber"] = unit["serialNumber"]
            200 to mapOf("success" to true, "serviceLocation" to location)
        },
    )
}
