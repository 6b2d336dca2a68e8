/*
 * Navigation callback that runs after a holiday has been saved successfully.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

interface AddHolidayNavigationCoordinator {
    fun onGoBackToManageHolidays()
}
