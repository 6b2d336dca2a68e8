/*
 * Defines reaching and leaving a location as selectable scene choices, each supplying only a title
 * string resource.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

/**
 * Title, icon and tint remain null because neither constant passes constructor arguments.
 */
enum class SceneLocationArrivalEnumModel(
    override var title: String? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    REACH() {
        override var titleResId: Int? = R.string.home_control_scene_type_location_reach
    },
    LEAVE() {
        override var titleResId: Int? = R.string.home_control_scene_type_location_leave
    }
}
