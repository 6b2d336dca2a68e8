package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator

/**
 * Extends the base coordinator, whose onCancel the fragment uses for cancelling.
 */
interface HomeControlAddThermostatAuthorizeNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
    /** Called once the authorization redirect has been caught. */
    fun onFinishAuthorize()
}
