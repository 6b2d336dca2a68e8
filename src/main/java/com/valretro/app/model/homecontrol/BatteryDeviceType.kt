/*
 * Serializable battery device type, identified by an integer id and a name.
 */
package com.valretro.app.model.homecontrol

import java.io.Serializable

data class BatteryDeviceType(
		val id: Int = 0,
		val name: String? = null
) : Serializable
