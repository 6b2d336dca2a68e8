/*
 * Declares one callback that takes a service location and an energy rate; the rate list passes an
 * implementation to its view model.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.rates

import com.valretro.app.model.EnergyRateModel
import com.valretro.app.model.ServiceLocationModel

interface EnergyRateNavigationCoordinator {
    fun onGotoEnergyRateEdit(serviceLocation: ServiceLocationModel, rate: EnergyRateModel)
}
