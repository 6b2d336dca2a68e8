/*
 * Builds the rows of a list for picking an automation action: an optional header and then one
 * selectable row per possible action of switch, state or smart type. Each row is marked selected
 * by comparing its value with the current selection. Clicking a row hands that action's payload to
 * the listener. The list is filled once in init and is never rebuilt when the inputs change.
 */
package com.valretro.app.viewmodel.automation.add

import androidx.annotation.StringRes
import com.valretro.app.fragment.logged.automation.add.SelectAutomationPossibleActionsBottomSheetFragmentListener
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationPossibleActionModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectAutomationPossibleActionsViewModel(
    @StringRes titleResId: Int? = null,
    selected: AutomationActionModel? = null,
    actions: List<AutomationPossibleActionModel>,
    stateActionType: StateActionTypeEnumModel,
    listener: SelectAutomationPossibleActionsBottomSheetFragmentListener
) {
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        //header
        titleResId?.let { items.add(GeneralHeaderItemViewModel(it)) }

        actions.forEach { possibleAction ->
            when (possibleAction.type) {
                AutomationActionTypeEnumModel.SWITCH -> Unit.apply {
                    items.add(
                        GeneralSelectionItemViewModel(
                            title = possibleAction.switchable?.displayValue,
                            selected = (possibleAction.switchable?.value == selected?.switchable?.value),
                            method = {
                                possibleAction.switchable?.apply {
                                    listener.onUpdateSwitchable(
                                        this
                                    )
                                }
                            })
                    )
                }
                AutomationActionTypeEnumModel.STATE -> Unit.apply {
                    // The selection is compared with the current state for INITIAL_ACTION and with
                    // the return state for RETURN_ACTION. With RETURN_ACTION, a row whose state
                    // equals the selection's returnState is the one marked.
                    val isActionSelected = possibleAction.stateful?.state == when (stateActionType) {
                        StateActionTypeEnumModel.INITIAL_ACTION -> selected?.stateful?.state
                        StateActionTypeEnumModel.RETURN_ACTION -> selected?.stateful?.returnState
                    }

                    items.add(
                        GeneralSelectionItemViewModel(
                            title = possibleAction.stateful?.displayValue,
                            selected = isActionSelected,
                            method = {
                                possibleAction.stateful?.apply {
                                    // The same stateActionType used for the selection check goes
                                    // to the listener along with the stateful.
                                    listener.onUpdateStateful(
                                        this,
                                        stateActionType
                                    )
                                }
                            })
                    )
                }
                AutomationActionTypeEnumModel.SMART -> Unit.apply {
                    items.add(
                        GeneralSelectionItemViewModel(
                            title = possibleAction.smart?.displayName,
                            selected = (possibleAction.smart?.name == selected?.smart?.name),
                            method = {
                                possibleAction.smart?.apply {
                                    listener.onUpdateSmart(this)
                                }
                            })
                    )
                }
                else -> {}
            }
        }
    }
}
