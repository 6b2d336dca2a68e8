/*
 * A planned item linking a device model to an Int service location id, with its start held as a
 * Long in startUTC.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class SmartDevicePlannedItemModel(
    val id: Int? = null,
    val serviceLocationId: Int? = null,
    val device: SmartDevicePlannedItemDeviceModel? = null,
    val startUTC: Long? = null
) : Serializable {

}
