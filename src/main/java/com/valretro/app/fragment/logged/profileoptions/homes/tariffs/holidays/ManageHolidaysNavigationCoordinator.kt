/*
 * Navigation callbacks: add a holiday to an optional custom set, or show the shared holiday sets.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import com.valretro.app.model.tariffs.HolidaySetModel

interface ManageHolidaysNavigationCoordinator {
    fun onGotoAddHoliday(customHolidaySetId: Int?)
    fun showSharedHolidaySetsBottomSheet(holidaySets: List<HolidaySetModel>)
}
