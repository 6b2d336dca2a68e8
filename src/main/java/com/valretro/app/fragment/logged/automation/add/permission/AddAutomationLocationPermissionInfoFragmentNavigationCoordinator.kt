/*
 * Declares the callback the location-permission info screen uses to move forward, passing along
 * the automation.
 */
package com.valretro.app.fragment.logged.automation.add.permission

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationLocationPermissionInfoFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didTapNextOnAutomationLocationPermissionInfo(automation: AutomationModel)
}
