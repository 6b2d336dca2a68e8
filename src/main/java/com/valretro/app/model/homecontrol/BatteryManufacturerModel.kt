/*
 * Serializable battery manufacturer with its status, logo and offered device types, which start as
 * an empty list.
 */
package com.valretro.app.model.homecontrol

import java.io.Serializable

data class BatteryManufacturerModel(
		val id: Int = 0,
		val name: String? = null,
		val status: BatteryManufacturerStatusEnumModel? = null,
		val deviceTypes: MutableList<BatteryDeviceType> = mutableListOf(),
		val logo: String? = null
) : Serializable
