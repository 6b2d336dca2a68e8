// Stands in for the cloud API's routes of adding devices (ValretroApi.Method): the device types a home can add,
// new plugs and switches (controllable nodes), battery makers and new batteries, new smart devices and new
// output-module outputs. New devices go into the same home-control and smart-device data the control routes list.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

internal fun ValretroStubServer.addDevicesRoutes(): List<Route> {
    val homeControl = seed["homeControl"] as MutableMap<String, Json>
    val smartDevices = seed["smartDevices"] as MutableMap<String, MutableList<Json>>
    val manufacturers = seed["batteryManufacturers"] as List<Json>
    val location = "$API/servicelocation/(\\d+)"

    /** The location's devices of one kind (controllableNodes, batteries, outputModuleControls). */
    fun list(call: Call, kind: String) = serviceLocation(call)?.let {
        homeControl.getOrPut(call.groups[0]) { mutableMapOf() }.getOrPut(kind) { mutableListOf<Json>() } as MutableList<Json>
    }
    /** An id not yet taken among the location's devices. */
    fun newId(call: Call): Long = (homeControl[call.groups[0]].orEmpty().values.filterIsInstance<List<Json>>().flatten() +
            smartDevices[call.groups[0]].orEmpty()).maxOfOrNull { it["id"].toString().toLongOrNull() ?: 0 }.let { (it ?: 0) + 1 }
    /** A new plug or switch, not yet linked to the monitor. */
    fun addNode(call: Call, node: Json) = list(call, "controllableNodes")?.let { nodes ->
        node.putAll(mapOf("id" to newId(call).toString(), "status" to "UNDEFINED", "triggerIds" to emptyList<String>(), "favourite" to false))
        nodes += node
        200 to node
    } ?: (404 to error("Not found"))

    return listOf(
        Route("GET", "$location/homecontrol/smart/devicetypes", true) { call -> found(serviceLocation(call)?.let { seed["deviceTypes"] }) },
        Route("POST", "$location/homecontrol/controllablenodes", true) { call ->
            addNode(call, mutableMapOf("name" to (call.body as Json)["name"], "type" to "UNDEFINED"))
        },
        Route("POST", "$location/homecontrol/monitoractivations", true) { call ->
            addNode(call, (call.body as Json).filterKeys { it in setOf("name", "category", "serialNumber") }.toMutableMap<String, Any?>()
                .apply { put("type", "SMAPPEEE_SWITCH") })
        },
        Route("GET", "$location/batteries/manufacturers", true) { call -> found(serviceLocation(call)?.let { manufacturers }) },
        // the battery of a maker and type the server knows, measured on channels of the location
        Route("POST", "$location/batteries/?", true) { call ->
            val body = call.body as Json
            val batteries = list(call, "batteries") ?: return@Route 404 to error("Not found")
            val manufacturer = manufacturers.firstOrNull { it["id"] == body["manufacturerId"] } ?: return@Route 400 to error("Unknown manufacturer")
            val type = (manufacturer["deviceTypes"] as List<Json>).firstOrNull { it["id"] == body["deviceTypeId"] }
                ?: return@Route 400 to error("Unknown device type")
            val channels = body["channels"] as List<*>? ?: emptyList<Any>()
            batteries += mutableMapOf("id" to newId(call).toString(), "name" to body["name"], "favourite" to (body["favourite"] ?: false),
                "manufacturer" to manufacturer - "deviceTypes", "deviceType" to type, "ipAddress" to body["ipAddress"], "ipPort" to body["ipPort"],
                "inputChannels" to (homeControl[call.groups[0]]!!["channels"] as List<Json>? ?: emptyList()).filter { it["channel"] in channels })
            200 to mapOf<String, Any>()
        },
        // a smart device of one of the server's types, with the configuration given
        Route("POST", "$location/homecontrol/smart/devices", true) { call ->
            val body = call.body as Json
            serviceLocation(call) ?: return@Route 404 to error("Not found")
            val type = (seed["deviceTypes"] as List<Json>).firstOrNull { it["category"] == body["category"] && (body["typeName"] == null || it["name"] == body["typeName"]) }
                ?: return@Route 400 to error("Unknown device type")
            val id = newId(call).toString()
            val device = mutableMapOf("id" to id, "uuid" to id, "name" to body["name"], "favourite" to false, "connectionStatus" to "CONNECTED",
                "type" to type, "configurationProperties" to (body["configurationProperties"] ?: emptyList<Json>()))
            smartDevices.getOrPut(call.groups[0]) { mutableListOf() } += device
            200 to device
        },
        // an output of one of the location's output modules
        Route("POST", "$location/homecontrol/output/([^/]+)/controls", true) { call ->
            val module = devices[call.groups[0]].orEmpty().firstOrNull { it["serialNumber"] == call.groups[1] && it["type"] == "OUTPUT_MODULE" }
            val controls = list(call, "outputModuleControls") ?: return@Route 404 to error("Not found")
            val control = (call.body as Json).apply { put("id", newId(call)); put("serialNumber", call.groups[1]) }
            control["updateChannel"] = mapOf("name" to "outputmodule/${call.groups[1]}/controls/${control["id"]}/state", "protocol" to "MQTT", "aspectPaths" to listOf(mapOf("path" to "\$.state")))
            // the outputs it switches are taken
            val outputs = ((module ?: return@Route 404 to error("Not found"))["output"] as Json?)?.get("channels") as List<Json>? ?: emptyList()
            val wanted = outputs.filter { it["id"] in control["channels"] as List<*> }
            if (wanted.isEmpty() || wanted.any { it["enabled"] != false }) return@Route 400 to error("Output not available")
            wanted.forEach { it["enabled"] = true }
            (control["configurations"] as List<Json>?)?.forEachIndexed { i, it -> it["id"] = "${control["id"]}$i"; it["current"] = i == 0 }
            controls += control
            200 to mapOf<String, Any>()
        }
    )
}
