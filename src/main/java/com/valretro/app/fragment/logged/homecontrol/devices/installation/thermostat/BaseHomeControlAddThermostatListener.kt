/*
 * Listener contract with a single cancel callback for thermostat installation.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

interface BaseHomeControlAddThermostatListener {
    fun onCancel()
}
