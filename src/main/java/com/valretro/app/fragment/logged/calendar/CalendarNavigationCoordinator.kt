/*
 * Callback through which the calendar reports a changed selection, handing over the whole
 * CalendarSelectionViewModel.
 */
package com.valretro.app.fragment.logged.calendar

import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

interface CalendarNavigationCoordinator {
    fun onUpdate(selection: CalendarSelectionViewModel)
}
