/*
 * Navigation callbacks passed to the tariffs view model: open electricity tariff structure, or one
 * gas/water tariff's detail.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import com.valretro.app.model.tariffs.FlatTariffModel

interface TariffsOverviewNavigationCoordinator {
    fun onGotoElectricityTariffStructure()
    fun onGotoGasWaterTariffDetail(flatTariff: FlatTariffModel)
}
