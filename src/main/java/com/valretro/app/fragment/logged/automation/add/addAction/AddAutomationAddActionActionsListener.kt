/*
 * Lets the actions view model report the newly chosen action back.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.model.automation.AutomationActionModel

interface AddAutomationAddActionActionsListener {
    fun updateAction(selectedAction: AutomationActionModel)
}
