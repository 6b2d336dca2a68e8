// Stands in for the cloud API's routes of the dashboard tools (ValretroApi.Method): a location's high-level
// configuration and its measurements, the overload protection, the input-module channels and the smart-device
// planner, on the server's in-memory data.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

internal fun ValretroStubServer.toolsRoutes(): List<Route> {
    val location = "$API/servicelocation/(\\d+)"
    val protections = seed["overloadProtections"] as Json
    fun configuration(call: Call) = serviceLocation(call)?.let { (seed["highLevelConfigurations"] as Json)[call.groups[0]] as Json? }
    fun planned(call: Call) = serviceLocation(call)?.let { (seed["plannedItems"] as Json)[call.groups[0]] as List<Json>? ?: emptyList() }
    fun channel(call: Call) = serviceLocation(call)?.let { devices[call.groups[0]] }
        ?.firstOrNull { it["serialNumber"] == call.groups[1] }?.let { (it["input"] as Json?)?.get("channels") as List<Json>? }
        ?.firstOrNull { it["id"] == call.groups[2].toLong() }
    return listOf(
        Route("GET", "$location/highlevelconfiguration", true) { found(configuration(it)) },
        Route("GET", "$location/highlevelconfiguration/measurements/([^/]+)", true) { call ->
            found((configuration(call)?.get("measurements") as List<Json>?)?.firstOrNull { it["id"] == call.groups[1] })
        },
        // a location without one answers an empty object
        Route("GET", "$location/homecontrol/smart/overloadprotection", true) { call ->
            found(serviceLocation(call)?.let { protections[call.groups[0]] ?: mapOf<String, Any>() })
        },
        // once configured, the location's dashboard no longer asks for it
        Route("POST", "$location/homecontrol/smart/overloadprotection", true) { call ->
            serviceLocation(call) ?: return@Route 404 to error("Not found")
            protections[call.groups[0]] = call.body
            (seed["dashboards"] as Json)[call.groups[0]]?.let { (it as MutableList<Json>).removeAll { card -> card["type"] == "CONFIGURE_OVERLOAD_PROTECTION" } }
            200 to call.body
        },
        Route("PATCH", "$location/homecontrol/smart/overloadprotection", true) { call ->
            found(serviceLocation(call)?.let { protections[call.groups[0]] as Json? }?.apply { putAll(call.body as Json) })
        },
        Route("GET", "$location/devices/([^/]+)/channels/(\\d+)", true) { found(channel(it)) },
        Route("PATCH", "$location/devices/([^/]+)/channels/(\\d+)", true) { call ->
            found(channel(call)?.apply { putAll((call.body as Json) - listOf("id", "sensor")) })
        },
        // back to an unconfigured input
        Route("POST", "$location/devices/([^/]+)/channels/(\\d+)/revert", true) { call ->
            found(channel(call)?.apply { keys.retainAll(setOf("id", "sensor")); put("valueType", "NONE") })
        },
        Route("GET", "$location/homecontrol/smart/devices/schedules", true) { call ->
            val from = call.query["from"]!!.toLong()
            val to = call.query["to"]!!.toLong()
            found(planned(call)?.filter { (it["startUTC"] as Long? ?: return@filter false) in from..to })
        },
        // the device starts now, and so do its coming runs
        Route("POST", "$location/homecontrol/smart/devices/([^/]+)/actions/startNow", true) { call ->
            val now = System.currentTimeMillis()
            val runs = planned(call)?.filter { (it["device"] as Json)["id"] == call.groups[1] && (it["startUTC"] as Long? ?: 0) > now }
            val device = ((seed["smartDevices"] as Json?)?.get(call.groups[0]) as List<Json>?)?.firstOrNull { it["id"] == call.groups[1] }
            if (runs.isNullOrEmpty() && device == null) return@Route 404 to error("Nothing planned")
            runs?.forEach { it["startUTC"] = now }
            device?.set("lastAction", "startNow")
            200 to mapOf<String, Any>()
        }
    )
}
