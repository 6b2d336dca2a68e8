/*
 * A function object whose invocation asks the coordinator to start adding a thermostat.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragmentNavigationCoordinator

internal class ETCAddThermostatAction(private val coordinator: ETCAddDeviceFragmentNavigationCoordinator) : () -> Unit {
    override fun invoke() {
        coordinator.didTapAddThermostat()
    }
}
