/*
 * Nullable, Serializable device record keyed by an Int id; every field defaults to null.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class SmartDevicePlannedItemDevice(
    val id: Int? = null,
    val uuid: String? = null,
    val name: String? = null,
    val category: SmartDeviceCategoryEnumModel? = null
) : Serializable {

}
