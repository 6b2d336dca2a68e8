/*
 * Extends the base add-device navigation contract with `onFinish`, which the finish screen calls.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator

interface HomeControlAddThermostatFinishNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {

    fun onFinish()
}
