/*
 * Item model for a calendar picker entry that turns its date into a label according to the
 * selection mode: a year number, a localized month name, or nothing for other modes. getSection
 * gives month entries their year as a grouping key. A null date makes both return null.
 */
package com.valretro.app.viewmodel.calendar.itemview

import android.content.Context
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionPeriodEnumViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CalendarItemViewModel(

        var date: Date? = null,
        var mode: CalendarSelectionPeriodEnumViewModel,
        val context: Context? = null,
        override var selected: Boolean,

        method: (() -> Unit)? = null

): GeneralSelectionItemViewModel(selected = false, method = method) {

    /**
     * Reused by every title read; its time is set just before the month is pulled out.
     */
    private val calendar = Calendar.getInstance()

    override val title: String? get() { date?.let { date ->

        return when(mode) {

            CalendarSelectionPeriodEnumViewModel.YEAR -> {

                SimpleDateFormat("yyyy", Locale.getDefault()).format(date)
            }

            CalendarSelectionPeriodEnumViewModel.MONTH -> {

                calendar.time = date

                // Calendar.MONTH is zero-based, so a March date gives 2 and picks the third entry
                // of R.array.months.
                calendar[Calendar.MONTH].safeLet(context?.resources) { month, resources ->

                    resources.getStringArray(R.array.months)[month]
                }
            }

            else -> null
        }
    }; return null }

    fun getSection(): String? { date?.let { date ->

        return when(mode) {

            CalendarSelectionPeriodEnumViewModel.MONTH -> SimpleDateFormat("yyyy", Locale.getDefault()).format(date)

            else -> null
        }
    }; return null }
}
