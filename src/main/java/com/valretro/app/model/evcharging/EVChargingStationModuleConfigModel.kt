/*
 * Mutable, serializable module settings: serial number, current limit and measurement phases, each
 * nullable and null by default.
 */
package com.valretro.app.model.evcharging

import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import java.io.Serializable

data class EVChargingStationModuleConfigModel(
        var serialNumber: String? = null,
        var maxCurrent: Double? = null,
        var phases: List<InfinityMeasurementPhaseEnumModel>? = null
) : Serializable
