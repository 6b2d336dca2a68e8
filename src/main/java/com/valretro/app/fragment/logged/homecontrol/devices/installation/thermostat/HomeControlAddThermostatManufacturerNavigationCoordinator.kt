/*
 * Lets the manufacturer screen report which thermostat brand was chosen.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import com.valretro.app.model.homecontrol.ThermostatBrandEnumModel

interface HomeControlAddThermostatManufacturerNavigationCoordinator {
    fun onThermostatBrandSelected (thermostatBrand : ThermostatBrandEnumModel)
}
