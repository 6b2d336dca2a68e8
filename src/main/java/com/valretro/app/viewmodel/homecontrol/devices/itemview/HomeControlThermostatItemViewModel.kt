/*
 * Turns a ThermostatModel into a list row. The id, setpoint, unit, brand type and current-reading
 * text are copied at construction, and the icon and subtitle come from the brand type. The title
 * reads thermostat.name on each access, so it follows a reassigned thermostat while the copied
 * fields do not.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.homecontrol.ThermostatBrandEnumModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.homecontrol.ThermostatUnitEnumModel

class HomeControlThermostatItemViewModel(
        var thermostat: ThermostatModel,
        val methodThermostat: ((String, @JvmSuppressWildcards Double) -> Unit)? = null,
        method: (() -> Unit)? = null
) : BaseHomeControlItemViewModel(method) {

    override val id: String = thermostat.id
    /**
     * A missing setting becomes 0.0.
     */
    var controlTemperature: Double = thermostat.setting?.toDouble() ?: 0.0
    val unit: ThermostatUnitEnumModel = thermostat.unit
    /**
     * Any brand other than NEST, null included, maps to THERMOSTAT_TADO.
     */
    val type: HomeControlDeviceItemTypeViewModel = when (thermostat.brand) {
        ThermostatBrandEnumModel.NEST -> HomeControlDeviceItemTypeViewModel.THERMOSTAT_NEST
        else -> HomeControlDeviceItemTypeViewModel.THERMOSTAT_TADO
    }
    /**
     * A missing reading shows as 0.0. A reading of 21.5 gives "21.5 " followed by unit.unit.
     */
    val prettyCurrentTemperature = (thermostat.reading?.toDouble() ?: 0.0).toString() + " " + unit.unit

    override val iconResId: Int?
        get() = type.iconResId

    override val title: String?
        get() = thermostat.name

    override val subTitleResId: Int?
        get() = type.brandResId

}
