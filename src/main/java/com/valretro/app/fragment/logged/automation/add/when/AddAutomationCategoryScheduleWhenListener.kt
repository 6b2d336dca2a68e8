/*
 * Lets the schedule step receive week-day selection callbacks.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.viewmodel.base.GeneralWeekDaysListener

interface AddAutomationCategoryScheduleWhenListener: GeneralWeekDaysListener
