// Stands in for the cloud API's routes of the control tab (ValretroApi.Method): a home's plugs and switches
// (controllable nodes), thermostats, batteries, output-module controls and smart devices (car chargers, EV-line
// stations, LED controllers, appliances), which the cloud commands. The server keeps each device's state: a command
// changes it and the next read shows it, and the device reports its new state on its update channel of the stand-in's
// MQTT broker (an output-module control its current configuration, a charger with a state channel its charging mode).
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import com.squareup.moshi.Moshi
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import stubs.server.ValretroStubServer.Companion.API
import kotlin.concurrent.thread

private val SWITCHING = setOf("ON", "OFF", "SMART", "SMART_ON", "SMART_OFF", "SMART_OFF_TRIGGERED")
/** The charging mode and the charging state that a charger's actions put it in. */
private val MODES = mapOf("normalChargingMode" to "NORMAL", "smartChargingMode" to "SMART", "pauseCharging" to "PAUSED")
private val STATES = mapOf("startCharging" to "STARTED", "stopCharging" to "STOPPED")
private val moshi = Moshi.Builder().build()

/** A device's message on its update channel (an MQTT topic), as the device sends it once a command has changed it. */
internal fun ValretroStubServer.report(channel: Any?, message: Map<String, Any?>) {
    val topic = (channel as Json?)?.get("name") as String? ?: return
    thread(isDaemon = true) {
        runCatching {
            MqttClient("${appConfig["mqttProtocol"]}://${appConfig["mqttHost"]}:${appConfig["mqttPort"]}", MqttClient.generateClientId(), MemoryPersistence()).run {
                connect()
                publish(topic, moshi.adapter(Any::class.java).toJson(message).toByteArray(), 1, false)
                disconnect()
                close()
            }
        }
    }
}

/** Makes the output-module control's configuration of this id the current one; the control reports it. */
internal fun ValretroStubServer.setOutputState(control: Json, id: Any?) {
    (control["configurations"] as List<Json>).forEach { it["current"] = it["id"] == id }
    report(control["updateChannel"], mapOf("state" to id))
}

internal fun ValretroStubServer.controlRoutes(): List<Route> {
    val homeControl = seed["homeControl"] as MutableMap<String, Json>
    val smartDevices = seed["smartDevices"] as MutableMap<String, MutableList<Json>>
    val location = "$API/servicelocation/(\\d+)"
    val nodes = "$location/homecontrol/controllablenodes/([^/]+)"
    val smart = "$location/homecontrol/smart/devices"
    val output = "$location/homecontrol/output/([^/]+)/controls/(\\d+)"

    /** The location's devices of one kind (controllableNodes, thermostats, batteries, outputModuleControls). */
    fun list(call: Call, kind: String) = serviceLocation(call)?.let {
        homeControl.getOrPut(call.groups[0]) { mutableMapOf() }.getOrPut(kind) { mutableListOf<Json>() } as MutableList<Json>
    }
    fun device(call: Call, kind: String, id: String = call.groups[1]) = list(call, kind)?.firstOrNull { it["id"].toString() == id }
    fun smartDevices(call: Call) = serviceLocation(call)?.let { smartDevices.getOrPut(call.groups[0]) { mutableListOf() } }
    /** A smart device of the location, or a child of one (an EV-line station's connectors). */
    fun smartDevice(call: Call) = smartDevices(call)?.flatMap { listOf(it) + (it["childs"] as List<Json>? ?: emptyList()) }
        ?.firstOrNull { it["id"] == call.groups[1] }
    fun update(device: Json?, body: Any?, vararg keep: String) = found(device?.apply { putAll((body as Json).filterKeys { it !in keep }) })
    fun delete(list: MutableList<Json>?, device: Json?): Pair<Int, Any?> {
        if (list == null || device == null) return 404 to error("Not found")
        list.remove(device)
        return 200 to mapOf<String, Any>()
    }
    /** Writes the given property values into the device's properties of the same name. */
    fun setProperties(device: Json, given: List<Json>) = given.forEach { property ->
        val name = (property["spec"] as Json?)?.get("name")
        val properties = device.getOrPut("properties") { mutableListOf<Json>() } as MutableList<Json>
        properties.removeAll { (it["spec"] as Json?)?.get("name") == name }
        properties += property
    }

    return listOf(
        Route("GET", "$location/homecontrol/devices", true) { call ->
            found(serviceLocation(call)?.let { homeControl.getOrPut(call.groups[0]) { mutableMapOf() } })
        },
        Route("GET", "$location/homecontrol/controllablenodes", true) { found(list(it, "controllableNodes")) },
        Route("GET", nodes, true) { found(device(it, "controllableNodes")) },
        Route("PUT", nodes, true) { update(device(it, "controllableNodes"), it.body, "id", "type", "status", "lastAction") },
        Route("DELETE", nodes, true) { delete(list(it, "controllableNodes"), device(it, "controllableNodes")) },
        // switching changes the plug's last action; learning its code links the plug to the monitor, clearing unlinks it
        Route("POST", "$nodes/action", true) { call ->
            val plug = device(call, "controllableNodes") ?: return@Route 404 to error("Not found")
            when (val action = (call.body as Json)["action"]) {
                in SWITCHING -> plug["lastAction"] = action
                "LEARN" -> plug["status"] = "CONNECTED"
                "CLEAR_PLUG", "UNLEARN" -> plug["status"] = "UNDEFINED"
            }
            200 to mapOf<String, Any>()
        },
        Route("DELETE", "$nodes/data", true) { call -> found(device(call, "controllableNodes")?.apply { remove("learn") }?.let { mapOf<String, Any>() }) },
        // the legacy scenes that switch the plug
        Route("GET", "$nodes/triggers", true) { call ->
            found(device(call, "controllableNodes")?.let { plug ->
                (seed["scenes"] as List<Json>? ?: emptyList()).filter { (plug["triggerIds"] as List<*>? ?: emptyList<Any>()).contains(it["id"]) }
            })
        },

        Route("GET", "$API/integration/thermostats/(\\d+)/([^/]+)", true) { found(device(it, "thermostats")) },
        // the thermostat measures its reading itself; the set-point, name and favourite are set
        Route("PATCH", "$API/integration/thermostats/(\\d+)/([^/]+)", true) { call ->
            found(device(call, "thermostats")?.apply { putAll((call.body as Json).filterKeys { it in setOf("setting", "name", "favourite") }) })
        },

        // the CT channels of the location not measuring another battery
        Route("GET", "$location/batteries/availablechannels", true) { call ->
            val batteries = list(call, "batteries") ?: return@Route 404 to error("Not found")
            val used = batteries.flatMap { (it["inputChannels"] as List<Json>? ?: emptyList()).map { c -> c["channel"] } }
            200 to (homeControl[call.groups[0]]!!["channels"] as List<Json>? ?: emptyList()).filter { it["channel"] !in used }
        },
        Route("GET", "$location/batteries/([^/]+)", true) { found(device(it, "batteries")) },
        Route("PATCH", "$location/batteries/([^/]+)", true) { update(device(it, "batteries"), it.body, "id", "stateOfCharge", "currentCapacity") },
        Route("DELETE", "$location/batteries/([^/]+)", true) { delete(list(it, "batteries"), device(it, "batteries")) },

        Route("GET", output, true) { call -> found(list(call, "outputModuleControls")?.firstOrNull { it["serialNumber"] == call.groups[1] && it["id"].toString() == call.groups[2] }) },
        Route("PATCH", output, true) { call ->
            update(list(call, "outputModuleControls")?.firstOrNull { it["serialNumber"] == call.groups[1] && it["id"].toString() == call.groups[2] }, call.body, "id", "serialNumber")
        },
        // the chosen configuration becomes the current one
        Route("PUT", "$output/state", true) { call ->
            val control = list(call, "outputModuleControls")?.firstOrNull { it["serialNumber"] == call.groups[1] && it["id"].toString() == call.groups[2] }
            if ((control?.get("configurations") as List<Json>?)?.none { it["id"] == (call.body as Json)["id"] } != false) return@Route 404 to error("Not found")
            setOutputState(control!!, (call.body as Json)["id"])
            200 to mapOf<String, Any>()
        },

        Route("GET", smart, true) { found(smartDevices(it)) },
        Route("GET", "$smart/([^/]+)", true) { found(smartDevice(it)) },
        Route("PATCH", "$smart/([^/]+)", true) { call ->
            val device = smartDevice(call) ?: return@Route 404 to error("Not found")
            (call.body as Json)["configurationProperties"]?.let { device["configurationProperties"] = it }
            update(device, call.body, "id", "uuid", "type", "childs", "properties", "configurationProperties", "connectionStatus")
        },
        Route("DELETE", "$smart/([^/]+)", true) { call ->
            val devices = smartDevices(call) ?: return@Route 404 to error("Not found")
            if (!devices.removeAll { it["id"] == call.groups[1] }) return@Route 404 to error("Not found")
            200 to devices
        },
        // an action of the device's type; its parameters become the device's properties
        Route("POST", "$smart/([^/]+)/actions/([^/]+)", true) { call ->
            val device = smartDevice(call) ?: return@Route 404 to error("Not found")
            if (((device["type"] as Json)["actions"] as List<Json>? ?: emptyList()).none { it["name"] == call.groups[2] })
                return@Route 400 to error("Unknown action")
            setProperties(device, call.body as List<Json>? ?: emptyList())
            MODES[call.groups[2]]?.let {
                device["chargingMode"] = it
                report(((device["properties"] as List<Json>?)?.firstOrNull()?.get("spec") as Json?)?.get("updateChannel"), mapOf("chargingMode" to it))
            }
            STATES[call.groups[2]]?.let { setProperties(device, listOf(mutableMapOf<String, Any?>("spec" to mutableMapOf("name" to "chargingState", "species" to "String"), "values" to listOf(mapOf("String" to it))))) }
            200 to mapOf<String, Any>()
        },
        Route("GET", "$smart/([^/]+)/loadmanagement", true) { call -> found(smartDevice(call)?.get("loadManagement")) }
    )
}
