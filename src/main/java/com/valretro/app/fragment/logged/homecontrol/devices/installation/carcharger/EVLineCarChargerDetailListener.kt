/*
 * Callbacks into the charger detail screen: rebuild its list, show a read-only error, or send a
 * device action with optional properties.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.SmartDeviceActionModel

interface EVLineCarChargerDetailListener {
    fun rebuild()
    fun showReadOnlyError()
    fun performAction(action: SmartDeviceActionModel, properties: List<ConfigurationPropertyModel>? = null)
}
