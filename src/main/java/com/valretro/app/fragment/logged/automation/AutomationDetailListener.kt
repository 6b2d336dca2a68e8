/*
 * Actions the detail screen handles for its rows: delete, save changes, rebuild the list,
 * read-only error.
 */
package com.valretro.app.fragment.logged.automation

import com.valretro.app.model.automation.AutomationModel

interface AutomationDetailListener {
    fun didTapDeleteAutomation(automation: AutomationModel)
    fun rebuild()
    fun showReadOnlyError()
    fun updateAutomation(automation: AutomationModel)
}
