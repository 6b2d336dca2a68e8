/*
 * Gives the seven weekdays a schedule scene can pick from, each exposing a title resource through
 * SelectEnumModelInterface for selection lists.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

/**
 * Each constant sets only titleResId, in its own body. title, iconResId and tintColorResId start
 * null, and since they are var on a shared enum singleton, a write is seen by every user.
 */
enum class SceneDaysEnumModel(override var title: String? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null) : SelectEnumModelInterface {
    MONDAY {
        override var titleResId: Int? = R.string.home_control_scene_type_schedule_monday
    },
    TUESDAY {
        override var titleResId: Int? = R.string.home_control_scene_type_schedule_tuesday
    },
    WEDNESDAY {
        override var titleResId: Int? = R.string.home_control_scene_type_schedule_wednesday
    },
    THURSDAY {
        override var titleResId: Int? = R.string.home_control_scene_type_schedule_thursday
    },
    FRIDAY {
        override var titleResId: Int? = R.string.home_control_scene_type_schedule_friday
    },
    SATURDAY {
        override var titleResId: Int? = R.string.home_control_scene_type_schedule_saturday
    },
    SUNDAY {
        override var titleResId: Int? = R.string.home_control_scene_type_schedule_sunday
    }
}
