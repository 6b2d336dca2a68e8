// Stands in for an energy monitor's own Wi-Fi hotspot web API (the app's HotspotMethod, on the monitor at its fixed
// address; here on localhost, where the app's hotspotApiUrl setting points): the public logon, the advanced page, the
// networks the monitor sees and the Wi-Fi credentials it is given.
package stubs.server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** A monitor that sees the given networks (accesspointId, ssid, strength) and remembers the network it is told to join. */
class MonitorHotspot(port: Int, val networks: List<Map<String, String>>) {
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)

    /** The credentials set, as accesspointId and wifiPassword, and the network joined on connect. */
    val credentials = mutableMapOf<String, String>()
    var joined: String? = null

    val url = "http://localhost:$port/"

    init {
        server.createContext("/") { exchange ->
            val command = exchange.requestBody.readBytes().decodeToString()
            val (code, answer) = when (exchange.requestURI.path) {
                "/gateway/apipublic/logon" -> if (command == "admin") 200 to "{}" else 401 to "{}"
                "/advancedpublic.html" -> 200 to "<html><body><h1>Advanced</h1><p>MQTT local broker: enabled</p></body></html>"
                "/gateway/apipublic/installPublic" -> install(command)
                else -> 404 to "{}"
            }
            val bytes = answer.toByteArray()
            exchange.sendResponseHeaders(code, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    /** A command is a name followed by key=value pairs, separated by commas. */
    private fun install(command: String): Pair<Int, String> {
        val parts = command.split(",")
        return when (parts[0]) {
            // the networks in a list, followed by the monitor's own state
            "load" -> 200 to networks.joinToString(",", "[[", "],{\"joined\":${joined?.let { "\"$it\"" }}}]") { network ->
                network.entries.joinToString(",", "{", "}") { "\"${it.key}\":\"${it.value}\"" }
            }
            "setWifiCredentials" -> {
                parts.drop(1).map { it.split("=", limit = 2) }.forEach { credentials[it[0]] = it[1] }
                200 to "{}"
            }
            "connect" -> {
                joined = credentials["accesspointId"]?.takeIf { id -> networks.any { it["accesspointId"] == id } }
                200 to "{}"
            }
            else -> 400 to "{}"
        }
    }

    fun stop() = server.stop(0)
}
