/*
 * Lists the weekdays Monday to Sunday for selection. Each constant supplies its own string
 * resource for its title, and sortIndex gives the order from 1 for Monday to 7 for Sunday.
 */
package com.valretro.app.model.homecontrol

import android.content.Context
import com.valretro.app.R
import java.util.Locale

enum class DayEnumModel(val sortIndex: Int, override var title: String? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null) : SelectEnumModelInterface {
    MONDAY(1) {
        override var titleResId: Int? = R.string.general_monday
    },
    TUESDAY(2) {
        override var titleResId: Int? = R.string.general_tuesday
    },
    WEDNESDAY(3) {
        override var titleResId: Int? = R.string.general_wednesday
    },
    THURSDAY(4) {
        override var titleResId: Int? = R.string.general_thursday
    },
    FRIDAY(5) {
        override var titleResId: Int? = R.string.general_friday
    },
    SATURDAY(6) {
        override var titleResId: Int? = R.string.general_saturday
    },
    SUNDAY(7) {
        override var titleResId: Int? = R.string.general_sunday
    };

    /**
     * Takes the first character of the localized day name and uppercases it with the root locale,
     * so a name beginning with "m" gives "M". A null titleResId gives an empty string.
     */
    fun getShortName(context: Context): String {
        return titleResId?.let { context.getString(it).substring(0, 1).uppercase(Locale.ROOT) }
            ?: ""
    }
}
