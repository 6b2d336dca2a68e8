// Stands in for the connectivity-check page that the network library (ReactiveNetwork's walled-garden strategy, used
// by the installation's reconnecting step) fetches to learn whether the phone is online: it answers 204 No Content.
// Nothing in the code names its address; the tests reach it through the phone's HTTP proxy setting, which Android
// applies to a network as the http.proxyHost and http.proxyPort properties.
package stubs.server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/** On a free port of this machine, which a proxy setting names. */
class ConnectivityCheck {
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val port: Int get() = server.address.port

    init {
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(if (exchange.requestURI.path == "/generate_204") 204 else 404, -1)
            exchange.close()
        }
        server.start()
    }
}
