/*
 * Groups plugs, thermostats, batteries and output module controls into one model, with each list
 * empty by default. Moshi reads and writes the plugs list under the JSON key controllableNodes.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.squareup.moshi.Json

data class HomeControlModel(
    @Json(name = "controllableNodes")
    var plugs: List<PlugModel> = arrayListOf(),
    var thermostats: List<ThermostatModel> = arrayListOf(),
    var batteries: List<BatteryModel> = arrayListOf(),
    var outputModuleControls: List<OutputModuleControlModel> = arrayListOf()
)
