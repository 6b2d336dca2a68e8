// Stands in for the cloud API's routes of "my devices" (ValretroApi.Method): a monitor's installation answers,
// CT channels and photos (and the image server, which keeps their pictures), the Infinity components (scan, rename,
// remove, inputs, CT hub replacement); all work on the server's in-memory data, kept per home.
@file:Suppress("UNCHECKED_CAST")

package stubs.server

import stubs.server.ValretroStubServer.Companion.API

internal fun ValretroStubServer.devicesRoutes(): List<Route> {
    /** The home's entry under this seed key, made empty when missing; null when the user has no such home. */
    fun <T> of(key: String, call: Call, empty: () -> T): T? =
        serviceLocation(call)?.let { (seed.getOrPut(key) { mutableMapOf<String, Any?>() } as Json).getOrPut(call.groups[0], empty) as T }
    fun list(key: String, call: Call) = of(key, call) { mutableListOf<Json>() }
    fun device(call: Call) = list("devices", call)?.firstOrNull { it["serialNumber"] == call.groups[1] }
    fun remove(call: Call) = if (list("devices", call)?.removeIf { it["serialNumber"] == call.groups[1] } == true) 200 to mapOf<String, Any>() else 404 to error("Not found")
    val device = "$API/servicelocation/(\\d+)/devices/(\\d+)"
    fun removeImage(call: Call): Pair<Int, Any?> {
        val images = list("images", call) ?: return 404 to error("Not found")
        return if (images.removeIf { it["imageId"] == call.groups[1] }) 200 to mapOf<String, Any>() else 404 to error("Not found")
    }
    /** The uploaded pictures, by their path on the image server. */
    fun files() = seed.getOrPut("imageFiles") { mutableMapOf<String, Any?>() } as Json
    fun loads(call: Call) = serviceLocation(call)?.let { ((seed["highLevelConfigurations"] as Json)[call.groups[0]] as Json?)?.get("measurements") as MutableList<Json>? }
    return listOf(
        Route("GET", "$API/installation/(\\d+)/questions", true) { call -> found(of("installConfigurations", call) { mutableMapOf<String, Any?>() }) },
        Route("POST", "$API/installation/(\\d+)/questions", true) { call ->
            found(of<Json>("installConfigurations", call) { mutableMapOf() }?.apply { clear(); putAll(call.body as Json) })
        },
        Route("GET", "$API/installation/(\\d+)/channelconfig", true) { call -> found(list("channelConfigurations", call)) },
        Route("PUT", "$API/installation/(\\d+)/channelconfig", true) { call ->
            val body = call.body as Json
            found(list("channelConfigurations", call)?.firstOrNull { it["channel"] == body["channel"] }?.apply { putAll(body - "channel") })
        },
        Route("GET", "$API/installation/(\\d+)/images", true) { call -> found(list("images", call)) },
        Route("DELETE", "$API/installation/(\\d+)/images/([^/]+)", true) { call -> removeImage(call) },
        // the image server keeps an uploaded picture and serves it at the address it answers
        Route("POST", "/imageserver/(\\d+)", true) { call ->
            serviceLocation(call) ?: return@Route 404 to error("Not found")
            200 to (call.body as List<Json>).map { part ->
                val path = "images/${call.groups[0]}/${part["fileName"]}"
                files()[path] = part["content"]
                mapOf("fileName" to "http://localhost:$port/$path", "sourceFileName" to part["fileName"])
            }
        },
        Route("GET", "/images/(\\d+)/([^/]+)", false) { call -> found(files()["images/${call.groups[0]}/${call.groups[1]}"]) },
        // the uploaded pictures join the home's photos, each of its type
        Route("POST", "$API/installation/(\\d+)/images", true) { call ->
            val images = list("images", call) ?: return@Route 404 to error("Not found")
            (call.body as List<Json>).forEach { image ->
                images += (image + ("imageId" to ((images.maxOfOrNull { (it["imageId"] as String).toLong() } ?: 0) + 1).toString())).toMutableMap()
            }
            200 to images
        },
        // an Infinity home's photos are the same, under the names of its photo screen
        Route("GET", "$API/servicelocation/(\\d+)/configuration/images", true) { call ->
            found(list("images", call)?.map { mapOf("id" to it["imageId"], "url" to it["fileName"], "name" to it["sourceFileName"], "type" to it["source"]) })
        },
        Route("DELETE", "$API/servicelocation/(\\d+)/configuration/images/([^/]+)", true) { call -> removeImage(call) },
        // a scan finds the modules wired to the home's monitor that it does not list yet
        Route("POST", "$API/servicelocation/(\\d+)/devices/scan", true) { call ->
            val found = list("scannableDevices", call) ?: return@Route 404 to error("Not found")
            list("devices", call)!!.addAll(found)
            found.clear()
            200 to mapOf<String, Any>()
        },
        Route("GET", "$API/servicelocation/(\\d+)/configuration", true) { call -> found(of("infinityConfigurations", call) { mutableMapOf<String, Any?>("measurements" to mutableListOf<Json>()) }) },
        Route("GET", device, true) { call -> found(device(call)) },
        Route("PATCH", device, true) { call -> found(device(call)?.apply { putAll((call.body as Json) - listOf("id", "serialNumber", "type")) }) },
        Route("DELETE", device, true) { call -> remove(call) },
        Route("DELETE", "$API/servicelocation/(\\d+)/configuration/smartsensors/(\\d+)", true) { call -> remove(call) },
        Route("PATCH", "$device/channels/(\\d+)", true) { call ->
            val channels = (device(call)?.get("input") as Json?)?.get("channels") as List<Json>?
            found(channels?.firstOrNull { it["id"] == call.groups[2].toLong() }?.apply { putAll(call.body as Json) })
        },
        Route("POST", "$API/servicelocation/(\\d+)/configuration/smartsensors/(\\d+)/replace", true) { call ->
            found(device(call)?.apply { this["serialNumber"] = (call.body as Json)["serialNumber"] })
        },
        // the loads (high-level measurements); InstallRoutes couples sensors to their actual measurements
        Route("POST", "$API/servicelocation/(\\d+)/highlevelconfiguration/measurements", true) { call ->
            val loads = loads(call) ?: return@Route 404 to error("Not found")
            val id = ((loads.maxOfOrNull { (it["id"] as String).toLong() } ?: 0) + 1).toString()
            200 to (call.body as Json).toMutableMap().apply { this["id"] = id; loads += this }
        },
        Route("PATCH", "$API/servicelocation/(\\d+)/highlevelconfiguration/measurements/([^/]+)", true) { call ->
            found(loads(call)?.firstOrNull { it["id"] == call.groups[1] }?.apply { putAll((call.body as Json) - "id") })
        }
    )
}
