/*
 * Lists the day types a rate can apply to: the seven weekdays numbered 1 to 7, plus HOLIDAY as 8.
 * Each one links to a localized title through the shared select-enum interface.
 */
package com.valretro.app.model.tariffs

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

enum class DayTypeEnumModel(val index: Int, override var titleResId: Int? = null, override var title: String? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null) : SelectEnumModelInterface {
    MONDAY(1, R.string.general_monday),
    TUESDAY(2, R.string.general_tuesday),
    WEDNESDAY(3, R.string.general_wednesday),
    THURSDAY(4, R.string.general_thursday),
    FRIDAY(5, R.string.general_friday),
    SATURDAY(6, R.string.general_saturday),
    SUNDAY(7, R.string.general_sunday),
    HOLIDAY(8, R.string.general_holiday);

    /**
     * Takes the first three characters of the localized title as a short label. If titleResId is
     * null, it returns an empty string.
     */
    fun getShortName(context: Context): String =
        titleResId?.let {
            context.getString(it).let { title ->
                title.substring(0, 3)
            }
        } ?: ""

    companion object {
        fun allValuesForRates(): Array<DayTypeEnumModel> {
            return arrayOf(MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY, SUNDAY, HOLIDAY)
        }
    }
}
