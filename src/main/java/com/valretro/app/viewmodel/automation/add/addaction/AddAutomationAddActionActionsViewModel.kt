/*
 * Builds the rows for choosing what an automation action does and writes the chosen option back
 * into the action being edited. The init block adds a header, then one option button for each
 * switch, smart or state entry in the target's possibleActions; any other type gets no row.
 * Tapping a row copies that option's values into `action`, marks the matching row selected and
 * passes the action to the listener. State options fill either the initial or the return fields
 * depending on stateActionType, so one class serves both steps.
 */
package com.valretro.app.viewmodel.automation.add.addaction

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionActionsListener
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionSmartModel
import com.valretro.app.model.automation.AutomationActionStatefulModel
import com.valretro.app.model.automation.AutomationActionSwitchableModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralOptionButtonItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddAutomationAddActionActionsViewModel(
    val context: Context?,
    val action: AutomationActionModel,
    val stateActionType: StateActionTypeEnumModel,
    var selectedAction: AutomationActionModel? = null,
    listener: AddAutomationAddActionActionsListener,
    override val observeBackChanges: Observable<Any>?,
    override val observeContinueChanges: Observable<Any>?
) : BaseProgressViewModel() {

    /**
     * Holds the header first, then option rows in possibleActions order; changeSelectedState scans
     * this list for option buttons to toggle.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        items.add(GeneralBigHeaderItemViewModel(
            when (stateActionType) {
                StateActionTypeEnumModel.INITIAL_ACTION -> R.string.automation_add_action_actions_title
                StateActionTypeEnumModel.RETURN_ACTION -> R.string.automation_add_action_actions_return_title
            }))

        // Selection is refreshed before the listener runs, so selectedAction and the row flags
        // already reflect the pick when updateAction is called.
        val updateFunction: (AutomationActionModel) -> Unit = {
            changeSelectedState(it)
            listener.updateAction(it)
        }

        // If the target or its possibleActions is null, the list holds only the header.
        action.target?.possibleActions?.forEach {
            when (it.type) {
                AutomationActionTypeEnumModel.SWITCH -> {
                    items.add(GeneralOptionButtonItemViewModel(
                        title = it.switchable?.displayValue
                    ) {
                        // The model is created on first pick because the safe-call assignments
                        // below would otherwise silently do nothing.
                        if (action.switchable == null)
                            action.switchable = AutomationActionSwitchableModel()
                        action.switchable?.value = it.switchable?.value
                        action.switchable?.displayValue = it.switchable?.displayValue
                        updateFunction(action)
                    })
                }
                AutomationActionTypeEnumModel.SMART -> {
                    items.add(GeneralOptionButtonItemViewModel(
                        title = it.smart?.displayName
                    ) {
                        if (action.smart == null)
                            action.smart = AutomationActionSmartModel()
                        action.smart?.name = it.smart?.name
                        action.smart?.displayName = it.smart?.displayName
                        // toMutableList builds a new list, so later edits to the action's
                        // properties do not alter the option's own list.
                        action.smart?.configurationProperties = it.smart?.configurationProperties?.toMutableList()
                        updateFunction(action)
                    })
                }
                AutomationActionTypeEnumModel.STATE -> {
                    items.add(GeneralOptionButtonItemViewModel(
                        title = {
                            val displayValue = it.stateful?.displayValue
                            val configurationName = displayValue?.let { value ->
                                OutputModuleOutputControlConfigurationNameEnumModel.getValueByString(value)
                            }
                            // A known configuration name prefers its own title, then its string resource
                            if (configurationName != null && configurationName != OutputModuleOutputControlConfigurationNameEnumModel.UNKNOWN)
                                configurationName.title ?: configurationName.titleResId.let { stringId ->
                                    if (stringId != null)
                                        // With a null context this yields null, so the row has no
                                        // title and changeSelectedState never marks it selected.
                                        context?.getString(
                                            stringId
                                        )
                                    else
                                        displayValue
                                }
                            else
                                displayValue
                        }(),
                        iconResId = {
                            val configurationName = it.stateful?.displayValue?.let { value ->
                                OutputModuleOutputControlConfigurationNameEnumModel.getValueByString(value)
                            }
                            if (configurationName != null && configurationName != OutputModuleOutputControlConfigurationNameEnumModel.UNKNOWN)
                                configurationName.iconResId
                            else
                                null
                        }()
                    ) {
                        // An initial-step pick fills state and displayValue and creates the
                        // stateful model if needed. A return-step pick fills only returnState and
                        // returnDisplayValue, leaving the initial state as it was, and writes
                        // nothing if stateful is null.
                        if (stateActionType == StateActionTypeEnumModel.INITIAL_ACTION) {
                            if (action.stateful == null)
                                action.stateful = AutomationActionStatefulModel()
                            action.stateful?.state = it.stateful?.state
                            action.stateful?.displayValue = it.stateful?.displayValue
                        } else {
                            action.stateful?.returnState = it.stateful?.state
                            action.stateful?.returnDisplayValue = it.stateful?.displayValue
                        }
                        updateFunction(action)
                    })
                }
                else -> {
                }
            }
        }
    }

    /**
     * Recomputes each titled row's selected flag by rebuilding the selected action's display text
     * the way the rows built their titles and comparing strings. For example, a selected state
     * whose displayValue maps to a known name titled "Open" gives "Open", so only rows titled
     * "Open" become selected.
     */
    private fun changeSelectedState(selected: AutomationActionModel) {
        selectedAction = selected

        items.filterIsInstance<GeneralOptionButtonItemViewModel>().forEach { item ->
            if (item.title != null) {
                val selectedValue = when (selected.type) {
                    AutomationActionTypeEnumModel.SWITCH -> {
                        selected.switchable?.displayValue
                    }
                    AutomationActionTypeEnumModel.SMART -> {
                        selected.smart?.displayName
                    }
                    AutomationActionTypeEnumModel.STATE -> {
                        // The return step compares against the return display value, so its rows
                        // highlight the return choice rather than the initial one.
                        var displayValue = when (stateActionType) {
                            StateActionTypeEnumModel.INITIAL_ACTION -> selected.stateful?.displayValue
                            StateActionTypeEnumModel.RETURN_ACTION -> selected.stateful?.returnDisplayValue
                        }

                        // A string resource is applied first and a title then overrides it, giving
                        // the same preference as the row titles. UNKNOWN leaves the raw
                        // displayValue unchanged.
                        displayValue?.apply {
                            OutputModuleOutputControlConfigurationNameEnumModel.getValueByString(this)
                                .let {
                                    if (it != OutputModuleOutputControlConfigurationNameEnumModel.UNKNOWN) {
                                        it.titleResId?.let { stringId ->
                                            displayValue = context?.getString(stringId)
                                        }
                                        it.title?.let { title ->
                                            displayValue = title
                                        }
                                    }
                                }
                        }
                        displayValue
                    }
                    else -> {
                        null
                    }
                }
                // Matching is by displayed text, so rows with identical titles are selected
                // together.
                item.selected = item.title == selectedValue
            }
        }
    }
}
