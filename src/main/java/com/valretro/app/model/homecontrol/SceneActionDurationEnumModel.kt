/*
 * Choices for how long a scene action lasts, from FOREVER to one hour, usable wherever a
 * SelectEnumModelInterface is expected.
 */
package com.valretro.app.model.homecontrol

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valretro.app.R

/**
 * Title, icon and tint default to null. Each constant overrides only titleResId, so its label
 * comes from a string resource and no duration length is stored.
 */
enum class SceneActionDurationEnumModel(
    override var title: String? = null,
    @DrawableRes override var iconResId: Int? = null,
    @ColorRes override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    FOREVER {
        override var titleResId: Int? = R.string.home_control_scene_type_action_duration_forever
    },
    DURATION_5MIN {
        override var titleResId: Int? = R.string.home_control_scene_type_action_duration_5min
    },
    DURATION_15MIN {
        override var titleResId: Int? = R.string.home_control_scene_type_action_duration_15min
    },
    DURATION_30MIN {
        override var titleResId: Int? = R.string.home_control_scene_type_action_duration_30min
    },
    DURATION_1HOUR {
        override var titleResId: Int? = R.string.home_control_scene_type_action_duration_1hour
    }
}
