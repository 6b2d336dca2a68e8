/*
 * Sunset or sunrise option for a selection list. Each constant supplies only its title string
 * resource; the other display fields start null.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

enum class SceneSunEnumModel(override var title: String? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null): SelectEnumModelInterface {
    SUNSET { override var titleResId: Int? = R.string.home_control_scene_type_action_sun_sunset },
    SUNRISE { override var titleResId: Int? = R.string.home_control_scene_type_action_sun_sunrise }
}
