/*
 * Enum of the three charging modes: normal, smart and paused.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

enum class EVChargingModeEnumModel: Serializable {
    NORMAL, SMART, PAUSED
}
