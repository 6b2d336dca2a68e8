/*
 * Builds the add-holiday form: a header, a paragraph, a date field and an add button that starts
 * disabled. Tapping the date field asks the listener for a date picker, seeded with the last
 * chosen time or null before any choice. updateDate stores the pick, shows it in long form in the
 * field, and then enables the button with a callback that passes the date in formatWSDate form to
 * addHoliday.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays

import com.valretro.app.R
import com.valretro.app.formatLongDate
import com.valretro.app.formatWSDate
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.AddHolidayListener
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormPrimaryButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class AddHolidayViewModel(val listener: AddHolidayListener) {

    val items = ArrayList<GeneralItemViewModel>()
    /**
     * Stays null until updateDate is first called.
     */
    var dateTimeInMillis: Long? = null

    init {
        items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.tariffs_holidays_add_title))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.tariffs_holidays_add_body))
        items.add(
            GeneralFormClickableItemViewModel(
                hintResId = R.string.tariffs_holidays_add_date_placeholder,
                formMethod = {
                    listener.showDatePickerDialog(dateTimeInMillis)
                }
            )
        )
        // The button gets no method here; updateButton attaches one once a date has been chosen.
        items.add(
            GeneralFormPrimaryButtonItemViewModel(
                titleResId = R.string.tariffs_holidays_add_button,
                enabled = false
            )
        )

    }

    fun updateDate(dateTimeInMillis: Long) {
        this.dateTimeInMillis = dateTimeInMillis
        val index =
            items.indexOf(items.firstOrNull { it is GeneralFormClickableItemViewModel })
        val item =
            items[index] as GeneralFormClickableItemViewModel
        item.name = formatLongDate(dateTimeInMillis)

        // Every new pick replaces the button callback, so only the most recently chosen date is
        // added.
        updateButton(true, formatWSDate(dateTimeInMillis))
    }

    private fun updateButton(enabled: Boolean, date: String) {
        val index =
            items.indexOf(items.firstOrNull { it is GeneralFormPrimaryButtonItemViewModel })
        val item = items[index] as GeneralFormPrimaryButtonItemViewModel
        item.enabled = enabled
        // The closure captures the formatted string, not dateTimeInMillis, so later changes to the
        // field do not alter it.
        item.method = {
            listener.addHoliday(date)
        }
    }
}
