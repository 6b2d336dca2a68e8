// Stands in for the cloud API's routes of the jobs without a login (sign-up, password reset) and of leaving a
// session (log out, app deactivation), and the organisations list of the first-action screen.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

/** The password resets asked for, by user name: the mail the cloud would send. */
internal val ValretroStubServer.passwordResets: MutableList<String>
    get() = seed.getOrPut("passwordResets") { mutableListOf<String>() } as MutableList<String>

internal fun ValretroStubServer.nonLoggedRoutes(): List<Route> = listOf(
    Route("POST", "$API/user", false) { call ->
        val body = call.body as Json
        if (users.any { it["userName"] == body["userName"] }) return@Route 409 to error("User name taken")
        val user: Json = body.filterKeys { it in listOf("userName", "firstName", "emailAddress", "password", "language") }
            .toMutableMap()
        user += mapOf("userId" to ((users.maxOf { (it["userId"] as String).toLong() } + 1).toString()),
            "userType" to "BASIC", "hasNewNotifications" to false, "serviceLocationIds" to mutableListOf<Long>())
        users += user
        200 to public(user)
    },
    Route("POST", "$API/user/password/reset", false) { call ->
        val name = (call.body as Json)["userName"]
        val user = users.firstOrNull { it["userName"] == name || it["emailAddress"] == name }
            ?: return@Route 404 to error("Unknown user")
        passwordResets += user["userName"] as String
        200 to mapOf<String, Any>()
    },
    Route("GET", "$API/organizations", true) { 200 to (seed["organizations"] ?: emptyList<Any>()) },
    Route("DELETE", "$API/appactivation/(Android_[^/]+)", true) { found(activations.remove(it.groups[0])) },
    // the app clears its token before this call; a token given ends its user's sessions (routes aren't handed it)
    Route("DELETE", "$API/logout", false) { call ->
        tokens.values.removeAll { it === call.user }
        200 to mapOf<String, Any>()
    }
)
