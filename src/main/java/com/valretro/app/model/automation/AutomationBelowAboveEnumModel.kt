/*
 * Below/above selector implementing SelectEnumModelInterface; each constant supplies only
 * titleResId, so icon, title text and tint stay null.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

/**
 * Parameter order differs from the before/after enum: iconResId comes second here, so a second
 * positional argument would set the icon rather than the title text.
 */
enum class AutomationBelowAboveEnumModel(
    override var titleResId: Int?,
    override var iconResId: Int? = null,
    override var title: String? = null,
    override var tintColorResId: Int? = null
) :
    SelectEnumModelInterface, Serializable {
    BELOW(R.string.automation_when_below),
    ABOVE(R.string.automation_when_above)
}
