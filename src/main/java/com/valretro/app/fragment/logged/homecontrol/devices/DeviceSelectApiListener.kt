/*
 * Callback for reporting that a plug was selected or deselected.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.homecontrol.PlugModel

interface DeviceSelectApiListener {
    fun selectDevice(plug: PlugModel, selected: Boolean)
}
