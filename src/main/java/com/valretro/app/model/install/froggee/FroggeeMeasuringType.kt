/*
 * Two measuring options, optical and magnetic. Each constant sets only a title resource, while
 * title, icon, image and tint keep their null constructor defaults.
 */
package com.valretro.app.model.install.froggee

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeMeasuringType(
    override var title: String? = null,
    override var iconResId: Int? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    OPTICAL {
        override var titleResId: Int? = R.string.froggee_channel_measuring_type_optical
    },
    MAGNETIC {
        override var titleResId: Int? = R.string.froggee_channel_measuring_type_magnetic
    };

    abstract override var titleResId: Int?
}
