package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import java.io.Serializable

/**
 * Unused warnings are suppressed on the entries. Each entry sets only a title resource, so title,
 * icon and tint stay null.
 */
@Suppress("unused")
enum class AutomationReachLeaveEnumModel(
    override var titleResId: Int?,
    override var title: String? = null,
    override var iconResId: Int? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface, Serializable {
    // DO NOT CHANGE ORDER!!!
    ARRIVING(R.string.automation_when_reach),
    LEAVING(R.string.automation_when_leave)

    // DO NOT ADD ANYTHING BELOW THIS LINE
}
