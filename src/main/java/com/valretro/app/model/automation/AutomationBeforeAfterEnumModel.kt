/*
 * Before/after selector implementing SelectEnumModelInterface; each constant passes only its title
 * string resource, leaving title text, icon and tint null.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

enum class AutomationBeforeAfterEnumModel(
    override var titleResId: Int?,
    override var title: String? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) :
    SelectEnumModelInterface, Serializable {
    BEFORE(R.string.automation_when_before),
    AFTER(R.string.automation_when_after)
}
