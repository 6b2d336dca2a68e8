/*
 * Same device shape as the Int-id variant, except that the id is held as a String.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class SmartDevicePlannedItemDeviceModel(
    val id: String? = null,
    val uuid: String? = null,
    val name: String? = null,
    val category: SmartDeviceCategoryEnumModel? = null
) : Serializable {

}
