/*
 * Offers yes and no answers as selectable options, each carrying in value the Boolean it stands
 * for, plus its own title resource.
 */
package com.valretro.app.model.install

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

enum class InfinityHighLevelAlreadyMeasuredByGridEnumModel(
    val value: Boolean,
    override var title: String? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    /**
     * Only titleResId is overridden here, so title, icon and tint stay null.
     */
    TRUE(true) {
        override var titleResId: Int? = R.string.infinity_channel_config_already_measured_by_grid_true
    },
    FALSE(false) {
        override var titleResId: Int? = R.string.infinity_channel_config_already_measured_by_grid_false
    };
}
