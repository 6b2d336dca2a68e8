/*
 * Extends DevicesApiListener with the actions a device detail screen sends toward the API layer:
 * battery settings, names and deletion, comfort plug naming, scenes and deletion, thermostat
 * decoupling, and switch deletion or data clearing. Implementers perform the calls, and the
 * interface only fixes their signatures.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugModel

interface DeviceDetailApiListener : DevicesApiListener {
    fun updateLearnWith(enabled: Boolean)
    fun updateAccelerometer(enabled: Boolean)
    fun updateBatteryIpAddress(battery: BatteryModel)
    fun updateBatteryIpPort(battery: BatteryModel)

    /* comfort plug api */
    fun updatePlugName(plug: PlugModel)
    fun loadScenes()
    fun decoupleScene(sceneId : String)
    fun deleteComfortPlug(plugId: String)

    /* generic devices api */
    fun updateBatteryName(battery: BatteryModel)
    fun deleteBattery(batteryId: String)
    fun decoupleThermostat(brand: String)
    fun deleteValretroSwitch(plugId: String)
    fun clearDataValretroSwitch(plugId: String)
}
