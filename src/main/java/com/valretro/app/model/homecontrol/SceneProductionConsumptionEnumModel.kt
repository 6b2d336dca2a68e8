/*
 * Two selectable options, production and consumption. Each supplies only its title string
 * resource; title text, icon and tint start null and can be set later.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

enum class SceneProductionConsumptionEnumModel(override var title: String? = null,
                                               override var iconResId: Int? = null,
                                               override var tintColorResId: Int? = null): SelectEnumModelInterface {
    PRODUCTION { override var titleResId: Int? = R.string.home_control_scene_type_production },
    CONSUMPTION { override var titleResId: Int? = R.string.home_control_scene_type_consumption }
}
