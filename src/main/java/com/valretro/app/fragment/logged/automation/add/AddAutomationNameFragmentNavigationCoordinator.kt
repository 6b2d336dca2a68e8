/*
 * The callback the name step invokes on continue, passing along the named automation.
 */
package com.valretro.app.fragment.logged.automation.add

import com.valretro.app.model.automation.AutomationModel

interface AddAutomationNameFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didTapNextOnAutomationName(automation: AutomationModel)
}
