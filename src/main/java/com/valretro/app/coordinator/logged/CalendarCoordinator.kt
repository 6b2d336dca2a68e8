/*
 * Shows the calendar picker for a given selection and sends the picked range back to a screen
 * found by tag. The usages list takes priority over appliance detail when both exist. If neither
 * exists, nothing is updated and the calendar stays open.
 */
package com.valretro.app.coordinator.logged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.calendar.CalendarFragment
import com.valretro.app.fragment.logged.calendar.CalendarNavigationCoordinator
import com.valretro.app.fragment.logged.usage.UsagesFragment
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

internal class CalendarCoordinator(activity: BaseActivity) : BaseCoordinator(activity), CalendarNavigationCoordinator {

    /**
     * Start with Calendar
     */

    fun start(selection: CalendarSelectionViewModel) {
        // The starting selection is handed to the calendar fragment.
        start(CalendarFragment.newInstance(selection), CalendarFragment.TAG, true)
    }

    /**
     * CalendarNavigationCoordinator
     */

    override fun onUpdate(selection: CalendarSelectionViewModel) {
        val usagesFragment = find(UsagesFragment.TAG)
        if (usagesFragment is UsagesFragment) {
            // update & go back
            usagesFragment.usagesConfiguration.selection = selection
            // Returning here skips the appliance-detail check, so only one screen ever receives
            // the selection.
            backTo(UsagesFragment.TAG)
        } else {
            val applianceDetailFragment = find(ApplianceDetailFragment.TAG)
            if (applianceDetailFragment is ApplianceDetailFragment) {
                // update & go back
                applianceDetailFragment.usagesConfiguration.selection = selection
                backTo(ApplianceDetailFragment.TAG)
            }
        }
    }
}
