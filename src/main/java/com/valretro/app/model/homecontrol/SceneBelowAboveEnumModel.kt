/*
 * Below or above choices for a scene, each supplying only a titleResId label while title, icon and
 * tint default to null.
 */
package com.valretro.app.model.homecontrol

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valretro.app.R

enum class SceneBelowAboveEnumModel(
        override var title: String? = null,
        @DrawableRes override var iconResId: Int? = null,
        @ColorRes override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    BELOW {
        override var titleResId: Int? = R.string.home_control_scene_type_below
    },
    ABOVE {
        override var titleResId: Int? = R.string.home_control_scene_type_above
    }
}
