/*
 * Receives the action picked in the possible-actions sheet through one callback for each action
 * kind: smart, stateful and switchable. Only the stateful callback also carries a state action
 * type.
 */
package com.valretro.app.fragment.logged.automation.add

import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationPossibleActionSmartModel
import com.valretro.app.model.automation.AutomationPossibleActionStatefulModel
import com.valretro.app.model.automation.AutomationPossibleActionSwitchableModel

interface SelectAutomationPossibleActionsBottomSheetFragmentListener {
    fun onUpdateSmart(selected: AutomationPossibleActionSmartModel)
    fun onUpdateStateful(selected: AutomationPossibleActionStatefulModel, stateActionType: StateActionTypeEnumModel)
    fun onUpdateSwitchable(selected: AutomationPossibleActionSwitchableModel)
}
