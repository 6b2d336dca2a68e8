/*
 * Callbacks a device list uses to request thermostat and plug changes, a rebuild, or a read-only
 * error.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.homecontrol.PlugActionEnumModel

interface DevicesApiListener {
    fun updateTemperature(thermostatId: String, temperature: Double)
    fun updatePlugStatus(plugId: String, action: PlugActionEnumModel)
    fun rebuild()
    fun showReadOnlyError()
}
