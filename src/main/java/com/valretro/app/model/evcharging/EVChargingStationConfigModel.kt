/*
 * Wraps a nullable list of module configurations under the name controllers.
 */
package com.valretro.app.model.evcharging

import java.io.Serializable

data class EVChargingStationConfigModel(
    var controllers: List<EVChargingStationModuleConfigModel>? = null
) : Serializable
