/*
 * Callbacks that report edited text or integer property values and action deletions, plus a custom
 * duration whose local update and cloud upload are separate calls.
 */
package com.valretro.app.fragment.logged.automation.add

import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel

interface AddAutomationActionDetailFragmentListener {
    fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String)
    fun updateIntegerCell(propertySpec: ConfigurationPropertySpecModel, value: Int)
    fun deleteAction(action: AutomationActionModel)
    fun updateCustomDuration(customDuration: Int)

    fun updateCustomDurationToCloud()
}
