/*
 * Lists the presence and absence trigger choices as selectable configuration options.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.install.ConfigurationEnumModelInterface

import java.io.Serializable

enum class AutomationPresenceAbsenceEnumModel(override var titleResId: Int?, override var title: String? = null,
                                              override val imageResId: Int? = null, override var tintColorResId: Int? = null,
                                              override var iconResId: Int? = null) : ConfigurationEnumModelInterface, Serializable {

    /**
     * Each constant sets only its title string resource, so title, image, tint and icon stay null.
     */
    PRESENCE(R.string.automation_when_presence), ABSENCE(R.string.automation_when_absence)

}
