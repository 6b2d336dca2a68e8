/*
 * Navigation targets for the tariff structure screen. The rate lists passed to the add and edit
 * targets may be null.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.model.tariffs.RateUsageModel

interface ElectricityTariffStructureNavigationCoordinator {
    fun onGotoManageRates()
    fun onGotoManageHolidays()
    fun onGotoAddTariff(tariffs: List<RateModel>?)
    fun onGotoEditTariff(tariffs: List<RateModel>?, tariff: RateUsageModel)
}
