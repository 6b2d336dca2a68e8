// Stands in for the cloud API's dashboard routes (cards per service location, the entry dashboard, card types) and
// the app and installer ratings, on the stand-in server's data. A scoreboard card's scores are computed from the
// location's readings when the dashboard is read.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

internal fun ValretroStubServer.dashboardRoutes(): List<Route> {
    val dashboards = seed["dashboards"] as MutableMap<String, MutableList<Json>>
    val cardTypes = seed["cardTypes"] as List<Json>
    /** The location's cards in their order; null when the user has no such location. */
    fun cards(call: Call) = serviceLocation(call)?.let { dashboards.getOrPut(call.groups[0]) { mutableListOf() } }
    /** A scoreboard card's scores, its consumption and always-on over the last 30 days: those of the scoreboard route. */
    fun scores(call: Call) = scoreboard(call)?.let { board ->
        listOf("total" to "totalScore", "alwaysOn" to "alwaysOnScore").map { (key, name) ->
            val score = (board[key] as Map<String, Json>)["last30Days"]!!
            mapOf("spec" to mapOf("name" to name), "values" to listOf(mapOf("value" to score["percentage"], "grade" to score["grade"])))
        } + mapOf("spec" to mapOf("name" to "grading"), "values" to listOf(mapOf("Grading" to board["grading"])))
    }
    fun dashboard(id: String, cards: MutableList<Json>): Json {
        cards.sortBy { it["sequenceNumber"] as Long }
        return mutableMapOf("id" to id, "cards" to cards)
    }
    val path = "$API/user/dashboard/servicelocation/(\\d+)"
    return listOf(
        Route("GET", "$path/?", true) { call ->
            found(cards(call)?.let { cards -> dashboard(call.groups[0], cards.onEach { if (it["type"] == "SCOREBOARD") it["properties"] = scores(call) }) })
        },
        Route("GET", "$API/user/dashboard", true) { 200 to mutableMapOf("cards" to seed["entryDashboard"]) },
        // the types the location's dashboard does not hold yet
        Route("GET", "$path/cardtypes", true) {
            found(cards(it)?.let { cards -> cardTypes.filter { type -> cards.none { card -> card["type"] == type["id"] } } })
        },
        Route("POST", "$path/cards", true) {
            val type = cardTypes.firstOrNull { type -> type["id"] == (it.body as Json)["type"] }
            val cards = cards(it)
            if (cards == null || type == null) return@Route 404 to error("Not found")
            val card: Json = mutableMapOf("id" to (dashboards.values.flatten().maxOfOrNull { c -> (c["id"] as String).toLongOrNull() ?: 0 } ?: 0).plus(1).toString(),
                    "sequenceNumber" to (cards.maxOfOrNull { c -> c["sequenceNumber"] as Long } ?: 0) + 1,
                    "type" to type["id"], "canBeRemoved" to type["canBeRemoved"], "canBeMoved" to true)
            cards.add(card)
            200 to card
        },
        // takes the card to the given place; the cards between move up or down by one
        Route("PATCH", "$path/cards/([^/]+)", true) {
            val cards = cards(it)
            val card = cards?.firstOrNull { card -> card["id"] == it.groups[1] } ?: return@Route 404 to error("Not found")
            val to = (it.body as Json)["sequenceNumber"] as Long
            val from = card["sequenceNumber"] as Long
            cards.forEach { c ->
                val n = c["sequenceNumber"] as Long
                if (from < to && n in from + 1..to) c["sequenceNumber"] = n - 1
                if (to < from && n in to until from) c["sequenceNumber"] = n + 1
            }
            card["sequenceNumber"] = to
            200 to dashboard(it.groups[0], cards)
        },
        Route("DELETE", "$path/cards/([^/]+)", true) {
            val cards = cards(it)
            val card = cards?.firstOrNull { card -> card["id"] == it.groups[1] } ?: return@Route 404 to error("Not found")
            if (card["canBeRemoved"] != true) return@Route 400 to error("This card can't be removed")
            cards.remove(card)
            200 to dashboard(it.groups[0], cards)
        },
        // kept on the user, whose next log-in then stops asking
        Route("POST", "$API/user/app/rating", true) {
            it.user!!["appRating"] = it.body
            200 to it.body
        },
        // once rated, the location's dashboard no longer asks for it
        Route("POST", "$API/servicelocation/(\\d+)/installation/rating", true) {
            val cards = cards(it) ?: return@Route 404 to error("Not found")
            cards.removeAll { card -> card["type"] == "RATE_INSTALLER" }
            (seed.getOrPut("installerRatings") { mutableMapOf<String, Any?>() } as Json)[it.groups[0]] = it.body
            200 to it.body
        }
    )
}
