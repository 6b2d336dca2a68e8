/*
 * Declares the callback an automation-type info screen uses to advance, defaulting the automation
 * to a new model of the chosen type.
 */
package com.valretro.app.fragment.logged.automation.add

import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationTypeEnumModel

interface AddAutomationTypeInfoFragmentNavigationCoordinator : BaseAddAutomationCoordinator {

    fun didTapNextOnAutomationTypeInfo(
        type: AutomationTypeEnumModel,
        automation: AutomationModel = AutomationModel(type = type)
    )

}
