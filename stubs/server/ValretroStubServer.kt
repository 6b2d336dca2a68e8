// Stands in for the app's cloud API (the farm behind ValretroApi.Method and its /config/app answer) on
// localhost:8790, the code's own mock farm (Farm.FARM_MOCK). Data is kept in memory, seeded from seed.json.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpServer
import okio.Buffer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

typealias Json = MutableMap<String, Any?>

/**
 * One request as a handler sees it: the path pattern's groups, the parsed body and the user its token
 * belongs to (null when the route needs none).
 */
class Call(val groups: List<String>, val body: Any?, val user: Json?, val query: Map<String, String> = emptyMap())

/**
 * A route of the table: HTTP method and full-path pattern to a handler answering status and JSON (or a file's bytes).
 * With auth set, a request without a token issued at login gets 401.
 */
class Route(val method: String, path: String, val auth: Boolean, val handle: (Call) -> Pair<Int, Any?>) {
    val regex = Regex(path)
}

class ValretroStubServer private constructor(private val server: HttpServer, internal val seed: Json) {
    val port: Int get() = server.address.port

    internal val appConfig = seed["appConfig"] as Json
    internal val users = seed["users"] as MutableList<Json>
    internal val serviceLocations = seed["serviceLocations"] as MutableList<Json>
    internal val devices = seed["devices"] as MutableMap<String, MutableList<Json>>
    internal val activations = mutableMapOf<String, Json>()
    internal val tokens = mutableMapOf<String, Json>()

    /** The start's routes; each area's routes stand in a file of their own beside this one. */
    private val routes = listOf(
        Route("GET", "/config/app", false) { 200 to appConfig + ("apiUrl" to "http://localhost:$port/api") },
        Route("POST", "$API/login", false) { login(it.body as Json) },
        Route("GET", "$API/user/validateToken", true) { 200 to public(it.user!!) },
        Route("PUT", "$API/user", true) {
            it.user!!.putAll((it.body as Json).filterKeys { key -> key in USER_FIELDS })
            200 to public(it.user)
        },
        Route("POST", "$API/appactivation", true) { activate("Android_" + (it.body as Json)["deviceId"], it.body) },
        Route("PUT", "$API/appactivation/(Android_[^/]+)", true) { activate(it.groups[0], it.body as Json) },
        Route("GET", "$API/user/servicelocations", true) { 200 to serviceLocations.filter { sl -> owns(it.user!!, sl["id"]) } },
        Route("GET", "$API/servicelocation/(\\d+)", true) { found(serviceLocation(it)) },
        Route("GET", "$API/servicelocation/(\\d+)/devices", true) {
            found(serviceLocation(it)?.let { _ -> devices.getOrPut(it.groups[0]) { mutableListOf() } })
        }
    ) + dashboardRoutes() + nonLoggedRoutes() + usageRoutes() + profileRoutes() + toolsRoutes() + evRoutes() + applianceRoutes() + devicesRoutes() + entryRoutes() + installRoutes() + smartChargingRoutes() + addDevicesRoutes() + controlRoutes() + scenesRoutes() + froggeeRoutes()

    init {
        server.createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val route = routes.firstOrNull { it.method == exchange.requestMethod && it.regex.matches(path) }
            val token = exchange.requestHeaders.getFirst("X-Access-Token") ?: exchange.requestHeaders.getFirst("token")
            val user = token?.let { tokens[it] }
            val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val (code, answer) = try {
                val body = exchange.requestBody.readBytes()
                when {
                    route == null -> 404 to error("No route for ${exchange.requestMethod} $path")
                    route.auth && user == null -> 401 to error("Invalid or missing token")
                    else -> route.handle(Call(route.regex.matchEntire(path)!!.groupValues.drop(1),
                            if (type.startsWith("multipart/")) parts(body, type) else read(body.decodeToString()), user, query(exchange.requestURI.rawQuery)))
                }
            } catch (e: Exception) {
                500 to error(e.toString())
            }
            // a file goes as it is, any other answer as JSON
            val bytes = answer as? ByteArray ?: moshi.adapter(Any::class.java).toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", if (answer is ByteArray) "application/octet-stream" else "application/json")
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
    }

    /** The query's parameters, decoded; a repeated name's values joined by commas. */
    private fun query(raw: String?) = raw.orEmpty().split("&").filter { it.isNotEmpty() }
        .map { it.split("=", limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") } }
        .groupBy({ it[0] }, { it.getOrElse(1) { "" } }).mapValues { it.value.joinToString(",") }

    /** A multipart form's files: each part's file name and content. */
    private fun parts(body: ByteArray, type: String) = String(body, Charsets.ISO_8859_1)
        .split("--" + type.substringAfter("boundary=").trim('"')).drop(1).dropLast(1).map { part ->
            val (head, content) = part.removePrefix("\r\n").split("\r\n\r\n", limit = 2)
            mapOf("fileName" to Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1),
                "content" to content.removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }

    /**
     * Accepts the user name or email address with the stored password, and issues a new token.
     */
    private fun login(body: Json): Pair<Int, Any?> {
        val user = users.firstOrNull {
            (it["userName"] == body["userName"] || it["emailAddress"] == body["userName"]) && it["password"] == body["password"]
        } ?: return 401 to error("Wrong user name or password")
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        val active = serviceLocations.firstOrNull { it["id"] == user["activeServiceLocationId"] }
        return 200 to public(user) + mapOf("token" to token, "activeServiceLocation" to active)
    }

    private fun activate(id: String, body: Json): Pair<Int, Any?> {
        activations[id] = body
        return 200 to body
    }

    internal fun serviceLocation(call: Call): Json? =
        serviceLocations.firstOrNull { it["id"] == call.groups[0].toLong() && owns(call.user!!, it["id"]) }

    internal fun owns(user: Json, id: Any?) = (user["serviceLocationIds"] as List<*>).contains(id)

    internal fun public(user: Json) = user - listOf("password", "serviceLocationIds")

    internal fun found(answer: Any?) = if (answer == null) 404 to error("Not found") else 200 to answer

    internal fun error(message: String) = mapOf("error" to message)

    fun stop() = server.stop(0)

    companion object {
        const val API = "/api/v10"
        private val USER_FIELDS = setOf("userName", "firstName", "emailAddress", "language")
        private val moshi = Moshi.Builder().build()

        fun start(port: Int = 8790, seed: File = File("stubs/server/seed.json")): ValretroStubServer =
            ValretroStubServer(HttpServer.create(InetSocketAddress("localhost", port), 0), read(seed.readText()) as Json)
                .also { it.server.start() }

        /**
         * Parses JSON into mutable maps and lists; whole numbers become Long so they are written back
         * without a fraction.
         */
        private fun read(text: String): Any? = if (text.isBlank()) null else norm(JsonReader.of(Buffer().writeUtf8(text)).readJsonValue())

        private fun norm(value: Any?): Any? = when (value) {
            is Map<*, *> -> value.entries.associateTo(LinkedHashMap<String, Any?>()) { it.key as String to norm(it.value) }
            is List<*> -> value.mapTo(ArrayList()) { norm(it) }
            is Double -> if (value % 1 == 0.0) value.toLong() else value
            else -> value
        }
    }
}

fun main(args: Array<String>) {
    val server = ValretroStubServer.start(args.firstOrNull()?.toInt() ?: 8790)
    println("Stand-in cloud API on http://localhost:${server.port}")
}
