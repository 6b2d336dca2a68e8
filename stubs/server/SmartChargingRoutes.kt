// Stands in for the cloud API's smart-charging routes (ValretroApi.Method): a smart device's load management, its
// charging schedules and operating windows. The server keeps it on the device and gives each new schedule an id, by
// which the app later edits or deletes it.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

internal fun ValretroStubServer.smartChargingRoutes(): List<Route> {
    val smartDevices = seed["smartDevices"] as MutableMap<String, MutableList<Json>>
    val path = "$API/servicelocation/(\\d+)/homecontrol/smart/devices/([^/]+)/loadmanagement"
    var lastId = 0

    /** A smart device of the location, or a child of one (an EV-line station's connectors). */
    fun smartDevice(call: Call) = serviceLocation(call)?.let { smartDevices[call.groups[0]] }
        ?.flatMap { listOf(it) + (it["childs"] as List<Json>? ?: emptyList()) }?.firstOrNull { it["id"] == call.groups[1] }
    /** Stores the given load management on the device, its schedules as given, each new one with an id. */
    fun store(device: Json, loadManagement: Json): Pair<Int, Any?> {
        (loadManagement["schedules"] as List<Json>?)?.forEach { if (it["id"] == null) it["id"] = "schedule${++lastId}" }
        device["loadManagement"] = loadManagement
        return 200 to loadManagement
    }

    return listOf(
        Route("POST", path, true) { call ->
            store(smartDevice(call) ?: return@Route 404 to error("Not found"), call.body as Json)
        },
        Route("PATCH", path, true) { call ->
            val device = smartDevice(call) ?: return@Route 404 to error("Not found")
            val loadManagement = device["loadManagement"] as Json? ?: return@Route 404 to error("No load management")
            store(device, loadManagement.apply { putAll(call.body as Json) })
        }
    )
}
