/*
 * Callbacks the fragment implements and hands to its view model: add or edit an action.
 */
package com.valretro.app.fragment.logged.automation

import com.valretro.app.model.automation.AutomationActionModel

interface AutomationDetailConnectedActionsFragmentListener {
    fun didTapActionsCallToAction()

    fun onGotoEditAction(action: AutomationActionModel)
}
