/*
 * Reads a device's SSID list over a raw socket and drops duplicate names; the fragment calls it on
 * an io thread when the device itself hosts the access point.
 */
@file:JvmName("InstallWifiListFragmentKt")

package com.valretro.app.fragment.installation.wifi

import com.valretro.app.model.hotspot.HotspotModel

import com.valretro.app.ValretroApp
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.util.ConnectSocketUtils
import java.io.DataInputStream
import java.net.Socket

import kotlin.io.use
import kotlin.text.Charsets

internal fun readSsids(): List<HotspotModel> {
    val networks = ArrayList<HotspotModel>()
    try {
        Socket(ValretroPreferenceModel.wifiConnectHost, ValretroApp.wifiConnectPort).use { socket ->
            val os = socket.getOutputStream()
            val `is` = socket.getInputStream()

            // request the list of access points: a count followed by length-prefixed ssids
            os.write(ConnectSocketUtils.COMMAND_LIST_SSID)
            os.flush()
            // The first byte is the entry count, from 0 to 255; a value of 0, or -1 at the end of
            // the stream, leaves the list empty.
            val aps = `is`.read()
            if (aps > 0) {
                repeat(aps) {
                    val len = `is`.read()
                    val buff = ByteArray(len)
                    DataInputStream(`is`).readFully(buff)
                    val ssid = String(buff, Charsets.UTF_8)
                    networks.add(HotspotModel(ssid = ssid))
                }
            }
        }
    } catch (e: Exception) {
        // Any failure is only logged, and every name read before it is still returned.
        e.printStackTrace()
    }

    val set = HashSet<Any?>()
    val distinctList = ArrayList<HotspotModel>()
    networks.forEach {
        // The first network with each SSID is kept, so A, B, A gives A, B.
        if (set.add(it.ssid)) {
            distinctList.add(it)
        }
    }

    return distinctList
}
