/*
 * Makes the add-schedule fragment the receiver of week-day selection callbacks.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import com.valretro.app.viewmodel.base.GeneralWeekDaysListener

interface ETCOperatingWindowScheduleAddFragmentListener : GeneralWeekDaysListener
