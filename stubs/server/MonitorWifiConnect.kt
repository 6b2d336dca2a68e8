// Stands in for the socket side of a monitor's Wi-Fi connect module (the app's ConnectSocketUtils and the Wi-Fi list's
// readSsids, on the module's fixed address; here on localhost, where the app's wifiConnectHost setting points, on the
// code's own port): the networks it sees, its MAC address and 4G registration status, and the network and MQTT
// broker it is told to use.
package stubs.server

import com.squareup.moshi.Moshi
import java.io.DataInputStream
import java.net.InetAddress
import java.net.ServerSocket
import kotlin.concurrent.thread

/**
 * A module that sees the given networks, with its MAC address and its modem's registration status (the modem's JSON
 * fields). A request is one command byte; a text, either way, is its length in one byte and then its UTF-8 bytes.
 */
class MonitorWifiConnect(port: Int, val ssids: List<String>, val mac: String, val registration: Map<String, Any>) {
    private val server = ServerSocket(port, 0, InetAddress.getByName("localhost"))

    /** The values last written: ssid, password, mqttUrl and, but for the 4G command, tcpSessionTimeout. */
    @Volatile
    var config = mapOf<String, String>()

    init {
        thread(isDaemon = true) {
            while (true) runCatching { server.accept().use { socket ->
                val input = DataInputStream(socket.getInputStream())
                val output = socket.getOutputStream()
                fun read() = ByteArray(input.read()).also { input.readFully(it) }.decodeToString()
                fun write(text: String) = text.toByteArray().let { output.write(it.size); output.write(it) }
                when (val command = input.read()) {
                    1 -> { output.write(ssids.size); ssids.forEach(::write) }
                    2 -> write(mac)
                    3, 4 -> config = listOf("ssid", "password", "mqttUrl", "tcpSessionTimeout").take(if (command == 3) 4 else 3).associateWith { read() }
                    6 -> write(Moshi.Builder().build().adapter(Any::class.java).toJson(registration))
                }
                output.flush()
            } }
        }
    }
}
