/*
 * Describes the sensor behind a measurement, and every field may be null.
 */
package com.valretro.app.model.install

import java.io.Serializable

class InfinitySensorModel(
    var serialNumber: String? = null,
    var type: InfinitySensorTypeEnumModel? = null,
    var location: InfinitySensorLocation? = null,
    var reversed: Boolean? = null
) : Serializable {
    fun displayName(): String {
        // A missing part becomes empty, so a serial "A1" with no location gives "A1 - ".
        return (serialNumber ?: "") + " - " + (location?.name ?: "")
    }
}
