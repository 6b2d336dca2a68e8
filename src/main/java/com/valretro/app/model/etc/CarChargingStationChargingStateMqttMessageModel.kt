/*
 * Mutable, serializable status payload for a car charging station, covering availability,
 * percentage limit, charging state, IEC status, charging mode and optimization strategy. Every
 * field is nullable and defaults to null, so a message carrying only some properties leaves the
 * rest null rather than failing construction.
 */
package com.valretro.app.model.etc

import com.valretro.app.model.evcharging.EVChargingModeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationControllerIECStateModel
import java.io.Serializable

data class CarChargingStationChargingStateMqttMessageModel(
    /**
     * Availability:   true - Available
     * false - Unavailable
     */
    var available: Boolean? = null,

    var percentageLimit: Int? = null,

    /**
     * String enum with possible values:
     * STARTED
     * SMART
     * SUSPENDED
     * STOPPED
     * UNKNOWN
     */
    var chargingState: CarChargingStationChargingStateEnumModel? = null,
    var iecStatus: EVChargingStationControllerIECStateModel? = null,

    var chargingMode: EVChargingModeEnumModel? = null,

    var optimizationStrategy: OptimizationStrategyEnumModel? = null
) : Serializable
