/*
 * Declares the navigation callbacks for the thermostat authorization step, extending the shared
 * add-device coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.homecontrol.ThermostatModel

interface HomeControlAddThermostatInfoNavigationCoordinator :
    BaseHomeControlAddCoordinatorNavigationCoordinator {
    /**
     * Receives the thermostat together with the URL fetched from the API.
     */
    fun onAuthorize(thermostat: ThermostatModel, authorizationUrl: String)
}
