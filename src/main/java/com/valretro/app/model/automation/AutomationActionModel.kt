/*
 * Models one automation action whose type picks which payload (switchable, stateful or smart)
 * supplies its text, and builds the name, value and duration labels for it. getDisplayValue is the
 * base that getName and getValue build on. getValue joins the initial and return state values when
 * a target has more than two possible actions. getDurationLabel reads seconds from the switchable
 * or stateful payload and turns them into text through AutomationActionDurationEnumModel, or
 * through calculateCustomDuration for values outside the presets.
 */
package com.valretro.app.model.automation

import android.content.Context
import com.valretro.app.R
import com.valretro.app.ValretroApp
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.safeLet
import java.io.Serializable

class AutomationActionModel(var id: Int? = null,
                            var type: AutomationActionTypeEnumModel? = null,
                            var description: String? = null,
                            var switchable: AutomationActionSwitchableModel? = null,
                            var stateful: AutomationActionStatefulModel? = null,
                            var smart: AutomationActionSmartModel? = null,
                            var target: AutomationTargetModel? = null) : Serializable {

    /**
     * When the target allows exactly one action, the action's value becomes the name, and getValue
     * then returns null so the text is not shown twice. Otherwise the target's name is used.
     */
    fun getName(): String? {
        val name = target?.name
        return if (target?.possibleActions?.count() == 1) {
            getDisplayValue()
        } else {
            name
        }
    }

    fun getValue(context: Context?): String? {
        var value = getDisplayValue()
        if (type == AutomationActionTypeEnumModel.STATE) {
            val possibleSize = target?.possibleActions?.size ?: 0
            if (possibleSize > 2) {
                // Only for STATE actions on targets with more than two possible actions. It joins
                // the initial and return values through the state-change format, and is skipped
                // when context or the return value is null.
                safeLet(context, getDisplayValue(StateActionTypeEnumModel.RETURN_ACTION)) { context, returnActionValue ->
                    value = String.format(
                            context.getString(R.string.automation_action_actions_state_change),
                            value,
                            returnActionValue)
                }
            }
        }

        // Cleared after the state formatting because, with a single possible action, getName
        // already shows this value.
        if (target?.possibleActions?.size == 1) {
            value = null
        }

        return value
    }

    /**
     * The default INITIAL_ACTION reads stateful.displayValue. Passing null explicitly yields null
     * for STATE actions.
     */
    fun getDisplayValue(stateActionType: StateActionTypeEnumModel? = StateActionTypeEnumModel.INITIAL_ACTION): String? {
        var displayValue: String? = null
        when (type) {
            AutomationActionTypeEnumModel.SWITCH -> {
                displayValue = switchable?.displayValue
            }

            AutomationActionTypeEnumModel.STATE -> {
                displayValue = when (stateActionType) {
                    StateActionTypeEnumModel.INITIAL_ACTION -> {
                        stateful?.displayValue
                    }

                    StateActionTypeEnumModel.RETURN_ACTION -> {
                        stateful?.returnDisplayValue
                    }

                    else -> {
                        null
                    }
                }

                // A raw state string known to OutputModuleOutputControlConfigurationNameEnumModel
                // is swapped for its localized titleResId text and then for its title if set, so
                // title takes precedence. A null app context makes it null unless title is set.
                // UNKNOWN keeps the raw string.
                if (displayValue != null) {
                    val nameEnumModel = OutputModuleOutputControlConfigurationNameEnumModel.getValueByString(displayValue)
                    if (nameEnumModel != OutputModuleOutputControlConfigurationNameEnumModel.UNKNOWN) {
                        nameEnumModel.titleResId?.let {
                            displayValue = ValretroApp.context?.getString(it)
                        }

                        displayValue = nameEnumModel.title ?: displayValue
                    }
                }
            }

            AutomationActionTypeEnumModel.SMART -> {
                displayValue = smart?.displayName
            }

            else -> {

            }
        }

        return displayValue
    }

    /**
     * Only SWITCH and STATE actions carry seconds. Every other type returns null straight from
     * inside the when.
     */
    fun getDurationLabel(context: Context): String? {
        val duration: Int? = when (type) {
            AutomationActionTypeEnumModel.SWITCH -> {
                switchable?.seconds
            }
            AutomationActionTypeEnumModel.STATE -> {
                stateful?.seconds
            }
            else -> {
                return null
            }
        }

        // STATE actions on targets with more than two possible actions get no "for" prefix text.
        var actionLabel = if (type == AutomationActionTypeEnumModel.STATE) {
            val possibleSize = target?.possibleActions?.size ?: 0
            if (possibleSize > 2) {
                ""
            } else {
                "${context.getString(R.string.automation_action_duration_for)} "
            }
        } else {
            "${context.getString(R.string.automation_action_duration_for)} "
        }

        if (duration == null) {
            return null
        } else {
            // For example, 1800 maps to MIN_30 and uses its title. 7200 is no preset, so it
            // becomes CUSTOM and reads as 2 hours. -1 gives UNLIMITED and therefore no label.
            val automationActionDuration = AutomationActionDurationEnumModel.getAutomationActionDuration(duration)

            return when (automationActionDuration) {
                AutomationActionDurationEnumModel.CUSTOM -> {
                    actionLabel += calculateCustomDuration(context, duration)
                    actionLabel
                }
                AutomationActionDurationEnumModel.UNLIMITED -> {
                    null
                }
                else -> {
                    automationActionDuration.titleResId?.let {
                        actionLabel + context.getString(it)
                    }
                }
            }
        }
    }

    /**
     * Picks the largest unit that divides the value evenly. 7200 gives 2 hours, 5400 gives 90
     * minutes because it is not a whole number of hours, and 90 gives 90 seconds. 0 passes the
     * first check and reads as 0 hours.
     */
    fun calculateCustomDuration(context: Context, seconds: Int): String {
        return when {
            seconds % 3600 == 0 -> {
                String.format(context.getString(R.string.general_hours), seconds / 3600)
            }
            seconds % 60 == 0 -> {
                String.format(context.getString(R.string.general_minutes), seconds / 60)
            }
            else -> {
                String.format(context.getString(R.string.general_seconds), seconds)
            }
        }
    }
}
