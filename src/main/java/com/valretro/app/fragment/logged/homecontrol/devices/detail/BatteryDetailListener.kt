/*
 * Callbacks a battery detail screen gets from its rows: saving edited fields, deleting by id,
 * redrawing, and the read-only notice.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import com.valretro.app.model.homecontrol.BatteryModel

interface BatteryDetailListener {
    fun updateBatteryName(battery: BatteryModel)
    fun updateBatteryIpAddress(battery: BatteryModel)
    fun updateBatteryIpPort(battery: BatteryModel)
    fun deleteBattery(batteryId: String)
    fun rebuild()
    fun showReadOnlyError()
}
