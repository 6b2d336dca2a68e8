/*
 * Holds one thermostat's state: an id, an optional name and favourite flag, a brand, a unit, and a
 * nullable setting and reading that both default to 0.0.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.model.homecontrol.base.BaseHomeControlModel

data class ThermostatModel(
    var id: String = "0",

    var name: String? = null,
    var favourite: Boolean? = null,

    val brand: ThermostatBrandEnumModel = ThermostatBrandEnumModel.NEST,
    val unit: ThermostatUnitEnumModel = ThermostatUnitEnumModel.CELSIUS,

    var setting: Double? = 0.0,

    val reading: Double? = 0.0
) : BaseHomeControlModel()
