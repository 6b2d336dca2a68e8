/*
 * Declares the callbacks for a holidays screen: rebuilding from a structured tariff, showing alert
 * dialogs with positive and negative actions, passing a nullable holiday set to the calendar,
 * reporting read-only errors and deleting a date from a custom set.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.model.tariffs.StructuredTariffModel

interface ManageHolidaysListener {
    fun rebuild(structuredTariff: StructuredTariffModel)
    fun showNoCalendarAlertDialog()
    fun updateCalendarInStructuredTariff(holidaySet: HolidaySetModel?)
    fun showSharedAlertDialog(onPositiveMethod: () -> Unit, onNegativeMethod: () -> Unit)
    fun showReadOnlyError()
    fun deleteHolidayFromCustomSet(holidaySetId: Int?, holidayDate: String)
}
