/*
 * Presence or absence choices for a scene, each labelled by its own titleResId string resource,
 * with title, icon and tint left null by default.
 */
package com.valretro.app.model.homecontrol

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valretro.app.R

enum class SceneActivityEnumModel(
        override var title: String? = null,
        @DrawableRes override var iconResId: Int? = null,
        @ColorRes override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    PRESENCE {
        override var titleResId: Int? = R.string.home_control_scene_type_activity_presence
    },
    ABSENCE {
        override var titleResId: Int? = R.string.home_control_scene_type_activity_absence
    }
}
