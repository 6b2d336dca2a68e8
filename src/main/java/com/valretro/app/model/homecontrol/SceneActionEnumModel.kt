/*
 * Two scene action choices, ON and OFF, each labelled by an overridden titleResId while title,
 * icon and tint stay null by default.
 */
package com.valretro.app.model.homecontrol

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valretro.app.R

enum class SceneActionEnumModel(
        override var title: String? = null,
        @DrawableRes override var iconResId: Int? = null,
        @ColorRes override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    ON {
        override var titleResId: Int? = R.string.home_control_scene_type_action_on
    },
    OFF {
        override var titleResId: Int? = R.string.home_control_scene_type_action_off
    }
}
