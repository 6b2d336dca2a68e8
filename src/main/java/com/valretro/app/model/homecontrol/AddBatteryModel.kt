/*
 * Mutable form data for adding a battery device; every field starts null, including the channel
 * list.
 */
package com.valretro.app.model.homecontrol

data class AddBatteryModel(
		var name: String? = null,
		var favourite: Boolean? = null,
		var ipAddress: String? = null,
		var ipPort: Int? = null,
		var manufacturerId: Int? = null,
		var deviceTypeId: Int? = null,
		var channels: MutableList<Int>? = null
)
