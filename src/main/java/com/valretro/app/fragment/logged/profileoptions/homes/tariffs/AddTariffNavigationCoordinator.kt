/*
 * Declares the navigation callbacks AddTariffFragment uses to open its rate, day, start and end
 * pickers, and to return to the tariff structure.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.model.tariffs.RateModel

interface AddTariffNavigationCoordinator {
    fun showRatesBottomSheet(rates: List<RateModel>)
    fun showDaysOfWeekBottomSheet(selectedDays: ArrayList<DayTypeEnumModel>)
    fun showFromBottomSheet(hours: Int, minutes: Int)
    fun showToBottomSheet(hours: Int, minutes: Int)
    fun onGoBacktoTariffStructure()
}
