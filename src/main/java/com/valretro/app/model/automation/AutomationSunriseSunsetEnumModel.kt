/*
 * Offers the two sun events an automation can trigger on, sunrise and sunset, each with a title
 * string and an icon. They can be chosen through the SelectEnumModelInterface contract.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

@Suppress("unused")
enum class AutomationSunriseSunsetEnumModel(
        override var titleResId: Int?,
        override var iconResId: Int?,
        override var title: String? = null,
        override var tintColorResId: Int? = null
) : SelectEnumModelInterface, Serializable {

    // DO NOT CHANGE ORDER!!!
    SUNRISE(R.string.automation_sunrise_sunset_enum_sunrise, R.drawable.ic_sunrise),
    SUNSET(R.string.automation_sunrise_sunset_enum_sunset, R.drawable.ic_sunset)

    // DO NOT ADD ANYTHING BELOW THIS LINE
}
