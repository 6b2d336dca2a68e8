/*
 * Navigation the edit screen needs: bottom sheets for picking rate, weekdays and from/to times,
 * and the return to the tariff structure screen.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import com.valretro.app.model.tariffs.DayTypeEnumModel
import com.valretro.app.model.tariffs.RateModel

interface EditTariffNavigationCoordinator {

    fun showRatesBottomSheet(rates: List<RateModel>)

    fun showDaysOfWeekBottomSheet(selectedDays: ArrayList<DayTypeEnumModel>)

    fun showFromBottomSheet(hours: Int, minutes: Int)

    fun showToBottomSheet(hours: Int, minutes: Int)

    /**
     * EditTariffFragment calls this after a tariff is successfully removed.
     */
    fun onGoBacktoTariffStructure()

}
