/*
 * Callbacks for opening the date picker and submitting a chosen holiday date.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

interface AddHolidayListener {
    fun showDatePickerDialog(selectedTimestamp: Long?)
    fun addHoliday(holidayDateString: String)
}
