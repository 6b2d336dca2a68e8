/*
 * Lists hours, minutes and seconds as selectable, serializable options; each sets only a title
 * string resource and leaves the title text, icon and tint null.
 */
package com.valretro.app.util

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

/**
 * These are var overrides on enum singletons, so any change made at runtime is seen by every user
 * of that constant.
 */
enum class TimeUnitEnumModel(override var titleResId: Int?,
                             override var title: String? = null,
                             override var iconResId: Int? = null,
                             override var tintColorResId: Int? = null)
    : SelectEnumModelInterface, Serializable {

    HOURS(titleResId = R.string.general_time_unit_hours),
    MINUTES(titleResId = R.string.general_time_unit_minutes),
    SECONDS(titleResId = R.string.general_time_unit_seconds)
}
