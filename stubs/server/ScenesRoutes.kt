// Stands in for the cloud API's routes of scenes and automations (ValretroApi.Method): a home's legacy scenes
// (triggers) with the plugs they switch, its automations (a trigger with a scene of actions) and its reusable
// automation scenes. Running a scene does its actions on the home's devices, whose state the control routes keep, and is recorded.
// A device's detail lists the scenes with an action on it.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

/** The legacy scene actions (SceneRawAction by its number) that leave a plug on. */
private val ON_ACTIONS = setOf(1L, 2L, 3L, 4L, 5L)

internal fun ValretroStubServer.scenesRoutes(): List<Route> {
    val scenes = seed["scenes"] as MutableList<Json>
    val automations = seed["automations"] as MutableMap<String, MutableList<Json>>
    val automationScenes = seed["automationScenes"] as MutableMap<String, MutableList<Json>>
    val location = "$API/servicelocation/(\\d+)"
    val triggers = "$location/homecontrol/triggers/([^/]+)"
    val automation = "$location/homecontrol/automations/([^/]+)"
    val scene = "$location/homecontrol/scenes/(\\d+)"
    var lastId = 1000L

    fun devices(call: Call, kind: String) = ((seed["homeControl"] as Json)[call.groups[0]] as Json?)?.get(kind) as List<Json>? ?: emptyList()
    fun plugs(call: Call) = devices(call, "controllableNodes")
    /** A legacy scene as the app reads it: the plugs naming it are its controllable nodes. */
    fun legacy(call: Call, it: Json) = it + ("controllableNodeIds" to plugs(call).filter { p -> (p["triggerIds"] as List<*>).contains(it["id"]) }.map { p -> p["id"] })
    fun legacyScenes(call: Call) = serviceLocation(call)?.let { scenes.filter { it["serviceLocationId"] == call.groups[0].toLong() } }
    fun legacyScene(call: Call) = legacyScenes(call)?.firstOrNull { it["id"] == call.groups[1] }
    fun link(call: Call, sceneId: Any?, plugIds: List<*>) = plugs(call).forEach {
        val ids = it["triggerIds"] as MutableList<Any?>
        ids.remove(sceneId)
        if (it["id"] in plugIds) ids += sceneId
    }
    /** Stores a legacy scene from the app's body; its controllable nodes become the plugs naming it. */
    fun saveLegacy(call: Call, id: String): Pair<Int, Any?> {
        val body = call.body as Json
        scenes.removeAll { it["id"] == id }
        scenes += body.filterKeys { it != "controllableNodeIds" }.toMutableMap().apply { put("id", id); put("serviceLocationId", call.groups[0].toLong()) }
        link(call, id, body["controllableNodeIds"] as List<*>? ?: emptyList<Any>())
        return 200 to legacy(call, scenes.last())
    }

    fun automations(call: Call) = serviceLocation(call)?.let { automations.getOrPut(call.groups[0]) { mutableListOf() } }
    fun automation(call: Call) = automations(call)?.firstOrNull { it["id"] == call.groups[1] }
    fun automationScenes(call: Call) = serviceLocation(call)?.let { automationScenes.getOrPut(call.groups[0]) { mutableListOf() } }
    /** A reusable scene, with the automations that run it. */
    fun withUsages(call: Call, it: Json) = it + ("usages" to automations(call)!!.filter { a -> (a["scene"] as Json?)?.get("id") == it["id"] })
    /** A reusable scene or an automation's own one. */
    fun anyScene(call: Call, id: String) = automationScenes(call)?.let { list -> list.firstOrNull { it["id"].toString() == id }
        ?: automations(call)!!.mapNotNull { it["scene"] as Json? }.firstOrNull { it["id"].toString() == id } }
    fun actions(scene: Json?) = scene?.getOrPut("actions") { mutableListOf<Json>() } as MutableList<Json>?
    fun addAction(scene: Json?, body: Any?) = found(actions(scene)?.let { (body as Json).apply { put("id", ++lastId) }.also { a -> it += a } })
    fun updateAction(scene: Json?, call: Call) = found(actions(scene)?.firstOrNull { it["id"].toString() == call.groups[2] }?.apply { putAll(call.body as Json); put("id", call.groups[2].toLong()) })
    fun deleteAction(scene: Json?, call: Call) =
        if (actions(scene)?.removeAll { it["id"].toString() == call.groups[2] } == true) 200 to mapOf<String, Any>() else 404 to error("Not found")
    /** What the home's devices can be told to do, per device, then the services every home offers. */
    fun targets(call: Call) = plugs(call).map {
        mapOf("id" to it["id"], "name" to it["name"], "type" to if (it["type"] == "SMAPPEEE_SWITCH") "SWITCH" else "PLUG",
            "possibleActions" to listOf("ON" to "On", "OFF" to "Off").map { (value, text) -> mapOf("type" to "SWITCH", "switchable" to mapOf("value" to value, "displayValue" to text)) })
    } + devices(call, "outputModuleControls").map {
        mapOf("id" to it["id"].toString(), "name" to it["name"], "type" to "OUTPUT_MODULE",
            "possibleActions" to (it["configurations"] as List<Json>).map { c -> mapOf("type" to "STATE", "stateful" to mapOf("state" to c["id"], "displayValue" to c["name"])) })
    } + seed["automationServices"] as List<Json>
    /** Does a scene's actions: a plug is switched, an output module's state becomes the current one. */
    fun run(call: Call, scene: Json) = (scene["actions"] as List<Json>? ?: emptyList()).forEach { action ->
        val target = action["target"] as Json? ?: return@forEach
        when (action["type"]) {
            "SWITCH" -> plugs(call).firstOrNull { it["id"] == target["id"] }?.set("lastAction", (action["switchable"] as Json)["value"])
            "STATE" -> devices(call, "outputModuleControls").firstOrNull { it["id"].toString() == target["id"] }
                ?.let { setOutputState(it, (action["stateful"] as Json)["state"]) }
        }
    }

    return listOf(
        Route("GET", "$location/homecontrol/triggertypes", true) { found(serviceLocation(it)?.let { seed["sceneTypes"] }) },
        Route("GET", "$location/homecontrol/triggers", true) { call -> found(legacyScenes(call)?.map { legacy(call, it) }) },
        Route("POST", "$location/homecontrol/triggers", true) { call -> serviceLocation(call)?.let { saveLegacy(call, "${++lastId}") } ?: found(null) },
        Route("GET", triggers, true) { call -> found(legacyScene(call)?.let { legacy(call, it) }) },
        Route("PUT", triggers, true) { call -> legacyScene(call)?.let { saveLegacy(call, call.groups[1]) } ?: found(null) },
        Route("DELETE", triggers, true) { call ->
            val found = legacyScene(call) ?: return@Route 404 to error("Not found")
            scenes.remove(found)
            link(call, found["id"], emptyList<Any>())
            200 to mapOf<String, Any>()
        },
        Route("GET", "$triggers/controllablenodes", true) { call ->
            found(legacyScene(call)?.let { plugs(call).filter { (it["triggerIds"] as List<*>).contains(call.groups[1]) } })
        },
        Route("PUT", "$triggers/controllablenodes", true) { call ->
            val plug = plugs(call).firstOrNull { it["id"] == (call.body as Json)["id"] }
            if (legacyScene(call) == null || plug == null) return@Route 404 to error("Not found")
            (plug["triggerIds"] as MutableList<Any?>).apply { remove(call.groups[1]); add(call.groups[1]) }
            200 to mapOf<String, Any>()
        },
        Route("DELETE", "$triggers/controllablenodes/([^/]+)", true) { call ->
            val plug = plugs(call).firstOrNull { it["id"] == call.groups[2] }
            if (legacyScene(call) == null || plug == null) return@Route 404 to error("Not found")
            (plug["triggerIds"] as MutableList<Any?>).remove(call.groups[1])
            200 to mapOf<String, Any>()
        },
        // the scene's plugs take its action; a trigger that only a location automation holds is just recorded
        Route("POST", "$triggers/trigger", true) { call ->
            val found = legacyScene(call)
            if (found == null && (serviceLocation(call) == null || !heldByLocation(call, "triggers"))) return@Route 404 to error("Not found")
            plugs(call).filter { found != null && (it["triggerIds"] as List<*>).contains(found["id"]) }
                .forEach { it["lastAction"] = if (found!!["action"] in ON_ACTIONS) "ON" else "OFF" }
            triggered += "${call.groups[0]}/triggers/${call.groups[1]}"
            200 to mapOf<String, Any>()
        },

        Route("GET", "$location/homecontrol/automations/types", true) { found(serviceLocation(it)?.let { seed["automationTypes"] }) },
        Route("GET", "$location/homecontrol/automations/targets", true) { call -> found(serviceLocation(call)?.let { targets(call) }) },
        Route("GET", "$location/homecontrol/automations/", true) { call ->
            found(automations(call)?.filter { a -> call.query["sceneId"]?.let { (a["scene"] as Json?)?.get("id").toString() == it } ?: true })
        },
        // a new automation gets its own scene unless it runs a reusable one
        Route("POST", "$location/homecontrol/automations/", true) { call ->
            val list = automations(call) ?: return@Route 404 to error("Not found")
            val body = (call.body as Json).apply { put("id", "${++lastId}") }
            val given = body["scene"] as Json?
            body["scene"] = automationScenes(call)!!.firstOrNull { it["id"] == given?.get("id") }
                ?: (given ?: mutableMapOf()).apply { put("id", ++lastId); put("reusable", false) }
            list += body
            200 to body
        },
        Route("GET", automation, true) { found(automation(it)) },
        Route("PATCH", automation, true) { call ->
            found(automation(call)?.apply {
                putAll((call.body as Json).filterKeys { it != "id" && it != "scene" })
                ((call.body as Json)["scene"] as Json?)?.let { given ->
                    put("scene", automationScenes(call)!!.firstOrNull { it["id"] == given["id"] } ?: (get("scene") as Json).apply { putAll(given.filterKeys { it != "id" }) })
                }
            })
        },
        Route("DELETE", automation, true) { call ->
            if (automations(call)?.remove(automation(call) ?: return@Route 404 to error("Not found")) != true) return@Route 404 to error("Not found")
            200 to mapOf<String, Any>()
        },
        Route("GET", "$automation/actions", true) { call -> found(actions(automation(call)?.get("scene") as Json?)) },
        Route("POST", "$automation/actions", true) { call -> addAction(automation(call)?.get("scene") as Json?, call.body) },
        Route("PATCH", "$automation/actions/(\\d+)", true) { call -> updateAction(automation(call)?.get("scene") as Json?, call) },
        Route("DELETE", "$automation/actions/(\\d+)", true) { call -> deleteAction(automation(call)?.get("scene") as Json?, call) },

        Route("GET", "$location/homecontrol/scenes", true) { call -> found(automationScenes(call)?.map { withUsages(call, it) }) },
        Route("POST", "$location/homecontrol/scenes", true) { call ->
            val list = automationScenes(call) ?: return@Route 404 to error("Not found")
            val body = (call.body as Json).apply { put("id", ++lastId); put("reusable", true) }
            list += body
            200 to body
        },
        Route("GET", scene, true) { call -> found(automationScenes(call)?.firstOrNull { it["id"].toString() == call.groups[1] }?.let { withUsages(call, it) }) },
        Route("PATCH", scene, true) { call ->
            found(automationScenes(call)?.firstOrNull { it["id"].toString() == call.groups[1] }
                ?.apply { putAll((call.body as Json).filterKeys { it in setOf("name", "icon") }) }?.let { withUsages(call, it) })
        },
        Route("DELETE", scene, true) { call ->
            val list = automationScenes(call) ?: return@Route 404 to error("Not found")
            if (!list.removeAll { it["id"].toString() == call.groups[1] }) return@Route 404 to error("Not found")
            200 to mapOf<String, Any>()
        },
        Route("POST", "$scene/trigger", true) { call ->
            val found = anyScene(call, call.groups[1])
            if (found == null && (serviceLocation(call) == null || !heldByLocation(call, "scenes"))) return@Route 404 to error("Not found")
            found?.let { run(call, it) }
            triggered += "${call.groups[0]}/scenes/${call.groups[1]}"
            200 to mapOf<String, Any>()
        },
        // the reusable scenes and the automations' own scenes (by the automation's name) with an action on the device (a plug or an output-module control)
        Route("GET", "$location/homecontrol/controllablenodes/([^/]+)/scenes", true) { call ->
            if (serviceLocation(call) == null || targets(call).none { it["id"] == call.groups[1] }) return@Route 404 to error("Not found")
            200 to (automationScenes(call)!! + automations(call)!!.mapNotNull { a -> (a["scene"] as Json?)?.let { if (it["reusable"] == true) it else it + ("name" to a["name"]) } })
                .filter { (it["actions"] as List<Json>? ?: emptyList()).any { a -> (a["target"] as Json?)?.get("id") == call.groups[1] } }.distinct()
        },
        Route("POST", "$scene/actions", true) { call -> addAction(anyScene(call, call.groups[1]), call.body) },
        Route("PATCH", "$scene/actions/(\\d+)", true) { call -> updateAction(anyScene(call, call.groups[1]), call) },
        Route("DELETE", "$scene/actions/(\\d+)", true) { call -> deleteAction(anyScene(call, call.groups[1]), call) }
    )
}
