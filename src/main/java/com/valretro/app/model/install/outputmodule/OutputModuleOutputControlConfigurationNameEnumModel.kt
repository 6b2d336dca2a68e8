/*
 * Names the configurations a control can offer. Each name carries either a string resource or a
 * literal title, plus an optional drawable icon. Stored names turn back into constants through
 * getValueByString.
 */
package com.valretro.app.model.install.outputmodule

import androidx.annotation.DrawableRes
import com.valretro.app.R

enum class OutputModuleOutputControlConfigurationNameEnumModel(
    val titleResId: Int? = null,
    val title: String? = null,
    @DrawableRes val iconResId: Int? = null,
) {
    ON(titleResId = R.string.general_on),
    OFF(titleResId = R.string.general_off),
    UP(titleResId = R.string.general_up, iconResId = R.drawable.ic_chevron_up),
    DOWN(titleResId = R.string.general_down, iconResId = R.drawable.ic_chevron_down),
    LEFT(titleResId = R.string.general_left, iconResId = R.drawable.ic_chevron_left),
    RIGHT(titleResId = R.string.general_right, iconResId = R.drawable.ic_chevron_right),
    START(titleResId = R.string.general_start, iconResId = R.drawable.ic_start),
    STOP(titleResId = R.string.general_stop, iconResId = R.drawable.ic_stop),
    ONE(title = "1"),
    TWO(title = "2"),
    THREE(title = "3"),
    FOUR(title = "4"),
    /**
     * CUSTOM and UNKNOWN set no title, title resource or icon, so all three fields are null for
     * them.
     */
    CUSTOM(),
    UNKNOWN(),
    ;

    companion object {
        fun getValueByString(value: String): OutputModuleOutputControlConfigurationNameEnumModel {
            return try {
                // valueOf is case-sensitive and throws for text matching no constant, so input
                // such as "up" returns UNKNOWN instead of failing.
                valueOf(value)
            } catch (e: Exception) {
                return UNKNOWN
            }
        }
    }
}
