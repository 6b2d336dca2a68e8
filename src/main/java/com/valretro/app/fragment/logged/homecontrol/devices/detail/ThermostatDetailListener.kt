/*
 * Row callbacks from the thermostat detail list to its hosting screen.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

interface ThermostatDetailListener {
    fun updateTemperature(thermostatId: String, temperature: Double)
    fun showReadOnlyError()
    fun decoupleThermostat(brand: String)
}
