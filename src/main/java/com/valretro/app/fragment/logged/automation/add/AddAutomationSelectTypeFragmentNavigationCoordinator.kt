package com.valretro.app.fragment.logged.automation.add

import com.valretro.app.model.automation.AutomationTypeEnumModel

/**
 * An interface to navigate from [AddAutomationSelectTypeFragment] to other functions or fragments
 */
interface AddAutomationSelectTypeFragmentNavigationCoordinator: BaseAddAutomationCoordinator {

    /**
     * Invoked with a type picked from the list. The types handed to the view model have UNKNOWN
     * removed.
     */
    fun didSelectAutomationType(type: AutomationTypeEnumModel)
}
