/*
 * Declares the callbacks this screen needs beyond the base add-automation coordinator: opening the
 * time unit picker and passing on the action once its duration is set.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationActionModel

interface AddAutomationAddActionCustomDurationFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun onGotoSelectTimeUnit()

    fun didEnterCustomDurationForAction(action: AutomationActionModel)
}
