/*
 * Serializable device record with identity fields, a latest reading and input channels that can be
 * looked up by number.
 */
package com.valretro.app.model.install.froggee

import java.io.Serializable

class FroggeeModel(
    var id: String? = null,
    var name: String? = null,
    var serialNumber: String? = null,
    var macAddress: String? = null,
    var firmwareVersion: String? = null,
    var standAlone: Boolean? = null,

    var lastReading: FroggeeReading? = null,
    var inputChannels: MutableList<FroggeeChannel>? = null
) : Serializable {
    fun getChannel(channelId: Int): FroggeeChannel? {
        // Returns null when the list is null or nothing matches; on duplicate numbers the first
        // match wins.
        return inputChannels?.firstOrNull { it.id?.number == channelId }
    }
}
