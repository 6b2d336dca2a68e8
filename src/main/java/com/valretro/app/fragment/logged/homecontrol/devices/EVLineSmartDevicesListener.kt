/*
 * Declares the callbacks through which device rows ask their host to change brightness, run an
 * action with optional configuration properties, show read-only or charging-type warnings, and
 * refresh or rebuild the list.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceModel

interface EVLineSmartDevicesListener {
	fun updateBrightness(smartDevice: SmartDeviceModel, brightness: Int)
	fun notifyDataSetChanged()
	fun performAction(smartDeviceId: String?, action: SmartDeviceActionModel, properties: List<ConfigurationPropertyModel>? = null)
	fun createLoadManagementAndPerformAction(smartDeviceId: String?, action: SmartDeviceActionModel)
	fun showReadOnlyError()
	fun showChangeChargingTypeWarning()
	fun rebuild()
}
