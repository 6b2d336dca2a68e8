/*
 * Turns a ThermostatModel into the display values of a thermostat list cell, and keeps the
 * temperature-change callback for the cell to call. Each value is fixed once in init from the
 * thermostat's brand, so the object does not change after it is built.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.thermostat

import com.valretro.app.model.homecontrol.ThermostatBrandEnumModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.homecontrol.ThermostatUnitEnumModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceItemTypeViewModel

/**
 * The vals below are assigned only inside the brand when, so that when must cover every brand. A
 * new brand needs its own branch that assigns all seven values.
 */
class ThermostatCellViewModel(
    thermostat: ThermostatModel,
    val onTemperatureChanged: (Double) -> Unit
) {
    val type: HomeControlDeviceItemTypeViewModel
    val title: String?
    val subtitleResId: Int
    val iconResId: Int
    val controlTemperature: Double
    val unit: ThermostatUnitEnumModel
    val prettyCurrentTemperature: String

    init {
        when (thermostat.brand) {
            ThermostatBrandEnumModel.NEST -> {
                this.type = HomeControlDeviceItemTypeViewModel.THERMOSTAT_NEST
                this.title = thermostat.name
                this.subtitleResId = this.type.brandResId
                this.iconResId = this.type.iconResId
                // A missing setting shows as 0.0.
                this.controlTemperature = thermostat.setting ?: 0.0
                this.unit = thermostat.unit
                // For example, a reading of 21.5 gives "21.5 " followed by unit.unit, and a null
                // reading gives "0.0 " followed by unit.unit.
                this.prettyCurrentTemperature = "${thermostat.reading ?: 0.0} ${unit.unit}"
            }
        }
    }
}
