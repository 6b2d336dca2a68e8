/*
 * Adds callbacks for a number of minutes and a number of watts to the inherited week-day
 * callbacks.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.viewmodel.base.GeneralWeekDaysListener

interface AddAutomationCategoryExcessAvailableListener: GeneralWeekDaysListener {
    fun updateNumberOfMinutes(minutes: Int)
    fun updateNumberOfWatts(watts: Int)
}
