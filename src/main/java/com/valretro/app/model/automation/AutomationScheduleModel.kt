/*
 * Stores the days and the hour and minute at which an automation is scheduled, and hands
 * formatting of both to DateTimeUtils.
 */
package com.valretro.app.model.automation

import android.content.Context
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.util.DateTimeUtils
import java.io.Serializable

class AutomationScheduleModel(var days: List<DayEnumModel>? = null,
                              var hours: Int? = null,
                              var minutes: Int? = null) : Serializable {

    // HELPERS -------------------------------------------------------------------------------------

    fun getHourString(): String {
        // Null hours or minutes are passed on unchanged, so their handling is up to DateTimeUtils.
        return DateTimeUtils.getHourAndMinuteString(hours, minutes)
    }

    /**
     * Needs a Context because DateTimeUtils takes one along with the day list.
     */
    fun getDaysString(context: Context): String {
        return DateTimeUtils.getDaysString(context, days)
    }

}
