/*
 * Callbacks through which the detail view model reaches its fragment. They cover renaming,
 * deleting, running device actions with optional properties, showing the read-only error, and
 * refreshing the list.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.SmartDeviceActionModel

interface CarChargerDetailListener
{
	fun showReadOnlyError()

	fun updateName(name : String)

	fun didTapDelete(carChargerId : String)

	fun performAction(action : SmartDeviceActionModel, properties : List<ConfigurationPropertyModel>? = null)

	fun rebuild()

	fun notifyDataSetChanged()
}
