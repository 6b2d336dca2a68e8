// Stands in for the cloud API's sensor routes (ValretroApi.Method) of the Froggee, the gas and water meter sensor: the
// Froggees installed on a home (kept among the home's devices, type FROGGEE, with their input channels), registering,
// changing and removing one, the readings a Froggee's collected data adds (the newest becomes its last reading), and
// the latest firmware (seed.json "froggeeFirmware") with its file, a DFU package made here.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

internal fun ValretroStubServer.froggeeRoutes(): List<Route> {
    val firmware = seed["froggeeFirmware"] as Json
    val sensors = "$API/servicelocation/(\\d+)/sensors"
    fun home(call: Call) = serviceLocation(call)?.let { devices.getOrPut(call.groups[0]) { mutableListOf() } }
    fun froggee(call: Call) = home(call)?.firstOrNull { it["type"] == "FROGGEE" && it["id"] == call.groups[1] }
    /** The package a Froggee's DFU takes: its manifest, the application image and its init packet, the same bytes on each download. */
    fun dfuPackage(version: String) = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            mapOf("manifest.json" to """{"manifest":{"application":{"bin_file":"froggee.bin","dat_file":"froggee.dat"}}}""",
                "froggee.bin" to "Froggee application $version", "froggee.dat" to "Froggee init packet $version").forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name).apply { time = 0 })
                zip.write(text.toByteArray())
            }
        }
    }.toByteArray()
    return listOf(
        Route("GET", sensors, true) { call -> found(home(call)?.filter { it["type"] == "FROGGEE" }) },
        Route("POST", sensors, true) { call ->
            val home = home(call) ?: return@Route 404 to error("Not found")
            val id = devices.values.flatten().maxOf { (it["id"] as String).toLong() } + 1
            200 to (call.body as Json).toMutableMap().apply { putAll(mapOf("id" to id.toString(), "type" to "FROGGEE", "active" to true)); home += this }
        },
        Route("GET", "$sensors/([^/]+)", true) { call -> found(froggee(call)) },
        Route("PATCH", "$sensors/([^/]+)", true) { call -> found(froggee(call)?.apply { putAll((call.body as Json) - listOf("id", "type")) }) },
        Route("DELETE", "$sensors/([^/]+)", true) { call -> found(froggee(call)?.let { home(call)!!.remove(it); mapOf<String, Any>() }) },
        Route("GET", "$sensors/([^/]+)/latestfirmware", true) { call ->
            found(froggee(call)?.let { mapOf("version" to firmware["version"], "url" to "http://localhost:$port/firmware/froggee-${firmware["version"]}.zip") })
        },
        Route("GET", "/firmware/froggee-([^/]+)\\.zip", false) { call ->
            if (call.groups[0] == firmware["version"]) 200 to dfuPackage(call.groups[0]) else 404 to error("Not found")
        },
        Route("POST", "$sensors/([^/]+)/data", true) { call ->
            val readings = froggee(call)?.getOrPut("readings") { mutableListOf<Json>() } as MutableList<Json>? ?: return@Route 404 to error("Not found")
            readings += (call.body as Json)["readings"] as List<Json>
            found(readings.maxByOrNull { it["timestamp"] as Long })
        }
    )
}
