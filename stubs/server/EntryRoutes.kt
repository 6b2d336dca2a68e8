// Stands in for the cloud API's routes that the app's entry points outside its screens call: the user's location
// automations (geofences); a scene or legacy trigger that one holds may be set off (the scenes' trigger routes run it). All work on the server's in-memory data.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

/** The scenes and legacy triggers set off, as "<location>/scenes/<id>" or "<location>/triggers/<id>", in order. */
internal val ValretroStubServer.triggered: MutableList<String>
    get() = seed.getOrPut("triggered") { mutableListOf<String>() } as MutableList<String>

/** Whether one of the call's location automations holds its scene ("scenes") or legacy trigger ("triggers"). */
internal fun ValretroStubServer.heldByLocation(call: Call, kind: String) = (seed["locationAutomations"] as List<Json>)
    .filter { it["serviceLocationId"] == call.groups[0].toLong() }.flatMap { a ->
        if (kind == "scenes") (a["automations"] as List<Json>? ?: emptyList()).map { ((it["scene"] as Json)["id"]).toString() }
        else (a["triggers"] as List<Json>? ?: emptyList()).map { it["id"] }
    }.contains(call.groups[1])

internal fun ValretroStubServer.entryRoutes(): List<Route> {
    val automations = seed["locationAutomations"] as List<Json>
    return listOf(
        // only location automations are kept here
        Route("GET", "$API/user/automations", true) { call ->
            200 to if (call.query["filter"] != "LOCATION") emptyList() else automations.filter { owns(call.user!!, it["serviceLocationId"]) }
        }
    )
}
