/*
 * Adds to the base add-automation coordinator the step that receives the automation once its
 * trigger appliance is chosen.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.fragment.logged.automation.add.BaseAddAutomationCoordinator
import com.valretro.app.model.automation.AutomationModel

interface AddAutomationCategoryApplianceWhenFragmentNavigationCoordinator : BaseAddAutomationCoordinator {

    fun didTapNextOnCategoryApplianceWhen(automation: AutomationModel)
}
