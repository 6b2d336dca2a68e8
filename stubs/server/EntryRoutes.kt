// Stands in for the cloud API's routes that the app's entry points outside its screens call: the user's location
// automations (geofences), and triggering a scene or a legacy trigger when a geofence fires. All work on the server's in-memory data.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

/** The scenes and legacy triggers set off, as "<location>/scenes/<id>" or "<location>/triggers/<id>", in order. */
internal val ValretroStubServer.triggered: MutableList<String>
    get() = seed.getOrPut("triggered") { mutableListOf<String>() } as MutableList<String>

internal fun ValretroStubServer.entryRoutes(): List<Route> {
    val automations = seed["locationAutomations"] as List<Json>
    /** Sets off a scene or trigger that one of the location's automations holds. */
    fun trigger(call: Call, kind: String, held: (Json) -> List<Any?>): Pair<Int, Any?> {
        serviceLocation(call) ?: return 404 to error("Not found")
        val known = automations.filter { it["serviceLocationId"] == call.groups[0].toLong() }.flatMap(held)
        if (call.groups[1] !in known) return 404 to error("Not found")
        triggered += "${call.groups[0]}/$kind/${call.groups[1]}"
        return 200 to mapOf<String, Any>()
    }
    return listOf(
        // only location automations are kept here
        Route("GET", "$API/user/automations", true) { call ->
            200 to if (call.query["filter"] != "LOCATION") emptyList() else automations.filter { owns(call.user!!, it["serviceLocationId"]) }
        },
        Route("POST", "$API/servicelocation/(\\d+)/homecontrol/scenes/([^/]+)/trigger", true) { call ->
            trigger(call, "scenes") { a -> (a["automations"] as List<Json>? ?: emptyList()).map { ((it["scene"] as Json)["id"]).toString() } }
        },
        Route("POST", "$API/servicelocation/(\\d+)/homecontrol/triggers/([^/]+)/trigger", true) { call ->
            trigger(call, "triggers") { a -> (a["triggers"] as List<Json>? ?: emptyList()).map { it["id"] } }
        }
    )
}
