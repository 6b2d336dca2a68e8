/*
 * Before or after option for a selection list. Each constant supplies only its title string
 * resource; title text, icon and tint start null.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

enum class SceneWhenEnumModel(override var title: String? = null, override var iconResId: Int? = null, override var tintColorResId: Int? = null): SelectEnumModelInterface {
    BEFORE { override var titleResId: Int? = R.string.home_control_scene_type_action_when_before },
    AFTER { override var titleResId: Int? = R.string.home_control_scene_type_action_when_after }
}
