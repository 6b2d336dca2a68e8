/*
 * Serializable set of charging states reported for a car charging station.
 */
package com.valretro.app.model.etc

import java.io.Serializable

enum class CarChargingStationChargingStateEnumModel : Serializable {
    STARTED,
    SMART,
    SUSPENDED,
    STOPPED,
    UNKNOWN
}
