package com.valretro.app.model.homecontrol

import com.valretro.app.R

/**
 * Declaration order runs Monday first, so ordinal is 0 for MONDAY and 6 for SUNDAY. This differs
 * from java.util.Calendar, where SUNDAY is 1.
 */
enum class SceneDaysEnumModel : SelectEnumModelInterface {
    /**
     * The interface types titleResId as nullable, but every day sets one.
     */
    MONDAY {
        override val titleResId: Int? = R.string.home_control_scene_type_schedule_monday
    },
    TUESDAY {
        override val titleResId: Int? = R.string.home_control_scene_type_schedule_tuesday
    },
    WEDNESDAY {
        override val titleResId: Int? = R.string.home_control_scene_type_schedule_wednesday
    },
    THURSDAY {
        override val titleResId: Int? = R.string.home_control_scene_type_schedule_thursday
    },
    FRIDAY {
        override val titleResId: Int? = R.string.home_control_scene_type_schedule_friday
    },
    SATURDAY {
        override val titleResId: Int? = R.string.home_control_scene_type_schedule_saturday
    },
    SUNDAY {
        override val titleResId: Int? = R.string.home_control_scene_type_schedule_sunday
    }
}
