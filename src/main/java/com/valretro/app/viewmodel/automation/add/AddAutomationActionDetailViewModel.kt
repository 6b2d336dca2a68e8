/*
 * Builds the ordered list of form rows for editing one automation action and wires each row's
 * callbacks. The constructor runs build, which only appends, in this order: the target name row,
 * an optional action picker, one cell per smart property, duration rows for SWITCH and STATE
 * actions, an optional return-action row, and a delete row. Row callbacks send navigation
 * requests, such as bottom sheets and the time-unit picker, to the coordinator, and send value
 * changes and deletion to the listener. Because build appends to the shared items list, the two
 * rebuild methods clear it first; otherwise every row would be duplicated.
 */
package com.valretro.app.viewmodel.automation.add

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionDetailFragmentListener
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationActionDurationEnumModel
import com.valretro.app.model.automation.AutomationActionDurationQuestionEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionTargetTypeModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.safeLet
import com.valretro.app.util.TimeUnitEnumModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormSliderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

import java.util.ArrayList

class AddAutomationActionDetailViewModel(val coordinator: AddAutomationActionDetailFragmentNavigationCoordinator,
                                         val listener: AddAutomationActionDetailFragmentListener,
                                         val action: AutomationActionModel) {

    /**
     * Filled only by build and its helpers. Any call to build without clearing first appends a
     * second copy of every row.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()
    /**
     * Starts as MINUTES and is reassigned only on the CUSTOM duration path. rebuild does not reset
     * it, so it keeps whatever unit the last custom build chose.
     */
    var currentTimeUnit = TimeUnitEnumModel.MINUTES

    init {
        build(action = action)
    }

    fun build(action: AutomationActionModel) {
        items.add(GeneralFormNonClickableItemViewModel(
                name = action.getName(),
                hintResId = when (action.target?.type == AutomationActionTargetTypeModel.SMART_SERVICE) {
                    // A null target makes the comparison false, so actions without a target get
                    // the device label.
                    true -> R.string.automation_action_detail_service
                    false -> R.string.automation_action_detail_device
                }))

        // A null target or null list counts as zero actions, so the picker appears only when there
        // are at least two actions to choose between.
        if ((action.target?.possibleActions?.size ?: 0) > 1) {
            items.add(GeneralFormClickableItemViewModel(
                    name = action.getDisplayValue(),
                    hintResId = R.string.automation_action_detail_action,
                    formMethod = {
                        action.target?.possibleActions.safeLet(action) { possibleActions, targetModel ->
                            coordinator.showPossibleActionBottomSheet(
                                    actions = possibleActions,
                                    selected = targetModel,
                                    stateActionType = StateActionTypeEnumModel.INITIAL_ACTION
                            )
                        }
                    }))
        }

        // A null smart part or null properties list adds no cells. Otherwise cells follow the
        // order of the properties list.
        action.smart?.properties?.forEach { property ->
            buildProperty(property = property, action = action)
        }

        // Only SWITCH and STATE actions carry seconds that buildDuration can read.
        if (action.type == AutomationActionTypeEnumModel.SWITCH || action.type == AutomationActionTypeEnumModel.STATE) {
            buildDuration(action = action)
        }

        // Always read from the stateful part whatever the type. It matters only in the STATE check
        // below, where it matches the value that buildDuration computed.
        val initialDuration = AutomationActionDurationEnumModel.getAutomationActionDuration(action.stateful?.seconds)

        // For example, a STATE action with three possible actions and a limited duration gets a
        // return-action row. With exactly two actions, or an unlimited duration, it gets none.
        // This check also guarantees the more-than-one test inside buildReturnAction.
        if (action.type == AutomationActionTypeEnumModel.STATE && (action.target?.possibleActions?.size ?: 0) > 2 && initialDuration != AutomationActionDurationEnumModel.UNLIMITED) {
            buildReturnAction(action = action)
        }

        // Always added last, with the fixed id "0". Its callback hands the whole action to the
        // listener for removal.
        items.add(
                GeneralDestructiveItemViewModel(
                        titleResId = R.string.automation_action_detail_delete,
                        id = "0",
                        destructiveMethod = { listener.deleteAction(action = action) }
                )
        )
    }

    private fun buildDuration(action: AutomationActionModel) {
        // Seconds may be null when the switchable or stateful part is missing. The else branch is
        // not reached from build, which calls this only for SWITCH and STATE.
        val seconds = when (action.type) {
            AutomationActionTypeEnumModel.SWITCH -> action.switchable?.seconds
            AutomationActionTypeEnumModel.STATE -> action.stateful?.seconds
            else -> 0
        }

        val initialDuration = AutomationActionDurationEnumModel.getAutomationActionDuration(seconds)

        // Every duration except UNLIMITED is presented as the limited-duration question, CUSTOM
        // included.
        val initialQuestion = when (initialDuration) {
            AutomationActionDurationEnumModel.UNLIMITED -> AutomationActionDurationQuestionEnumModel.UNLIMITED_DURATION
            else -> AutomationActionDurationQuestionEnumModel.LIMITED_DURATION
        }

        items.add(GeneralFormClickableItemViewModel(
                nameResId = initialQuestion.titleResId, hintResId = R.string.automation_action_detail_set_duration,
                formMethod = { coordinator.showDurationQuestionBottomSheet() }))

        // The second row shows the preset duration's title and opens the duration sheet.
        if (initialQuestion == AutomationActionDurationQuestionEnumModel.LIMITED_DURATION) {
            items.add(GeneralFormClickableItemViewModel(nameResId = initialDuration.titleResId, hintResId = R.string.automation_action_detail_duration,
                    formMethod = { coordinator.showDurationBottomSheet() }))
        }

        // A custom duration adds two rows: a numeric field holding the amount and a picker for its
        // unit.
        if (initialDuration == AutomationActionDurationEnumModel.CUSTOM) {

            // Show the duration in the largest unit that divides it evenly
            val newAmount = when {
                // Worked examples: 7200 gives 2 HOURS, 120 gives 2 MINUTES and 90 gives 90
                // SECONDS. A value of 0 satisfies the first test and becomes 0 HOURS. Null falls
                // to the last branch and shows 0 SECONDS.
                seconds != null && seconds % 3600 == 0 -> {
                    currentTimeUnit = TimeUnitEnumModel.HOURS
                    seconds / 3600
                }
                seconds != null && seconds % 60 == 0 -> {
                    currentTimeUnit = TimeUnitEnumModel.MINUTES
                    seconds / 60
                }
                else -> {
                    currentTimeUnit = TimeUnitEnumModel.SECONDS
                    seconds ?: 0
                }
            }

            // Each debounced text change that parses as an Int goes to the listener as it was
            // typed, and non-numeric text is dropped. The form action separately asks the listener
            // to push the custom duration to the cloud.
            items.add(GeneralFormEditItemViewModel(
                    name = newAmount.toString(),
                    hintResId = R.string.automation_action_detail_custom_duration,
                    textChangedMethod = { debouncedText -> debouncedText.toIntOrNull()?.let { listener.updateCustomDuration(customDuration = it) } },
                    formMethod = {
                        listener.updateCustomDurationToCloud()
                    },
                    errorResId = R.string.automation_action_detail_custom_duration_error_message,
                    inputType = InputType.TYPE_CLASS_NUMBER))

            // The picker receives newAmount as captured when the rows were built, not any later
            // edit to the text field.
            items.add(GeneralFormClickableItemViewModel(
                    nameResId = currentTimeUnit.titleResId,
                    hintResId = R.string.automation_action_detail_custom_duration_time_unit,
                    formMethod = { coordinator.onGotoSelectTimeUnit(duration = newAmount) }
            ))
        }
    }

    /**
     * The row's text comes from the stateful part's return display value and may be null. Its
     * callback opens the same action sheet as the main picker, but marked RETURN_ACTION.
     */
    private fun buildReturnAction(action: AutomationActionModel) {
        if ((action.target?.possibleActions?.size ?: 0) > 1) {
            items.add(GeneralFormClickableItemViewModel(
                    name = action.stateful?.returnDisplayValue,
                    hintResId = R.string.automation_action_detail_return_action,
                    formMethod = {
                        action.target?.possibleActions.safeLet(action) { possibleActions, targetModel ->
                            coordinator.showPossibleActionBottomSheet(
                                    actions = possibleActions,
                                    selected = targetModel,
                                    stateActionType = StateActionTypeEnumModel.RETURN_ACTION)
                        }
                    }
            ))
        }
    }

    /**
     * String species gives a text cell. Integer gives a slider for car chargers and a numeric
     * field otherwise. A null spec or any other species adds no row.
     */
    private fun buildProperty(property: ConfigurationPropertyModel, action: AutomationActionModel) {
        when (property.spec?.species) {
            ConfigurationPropertySpeciesModel.String -> buildTextCell(property = property)
            ConfigurationPropertySpeciesModel.Integer -> {
                when (action.target?.category == SmartDeviceCategoryEnumModel.CARCHARGER) {
                    true -> buildSliderIntegerCell(property = property)
                    false -> buildIntegerCell(property = property)
                }
            }
            else -> { /* No match */
            }
        }
    }

    /**
     * The initial text is the first stored value's string. Changes reach the listener only through
     * the form action, and only when a spec exists; the spec name serves as the row's tag.
     */
    private fun buildTextCell(property: ConfigurationPropertyModel) {
        items.add(GeneralFormEditItemViewModel(name = property.values?.firstOrNull()?.string, formMethod = { text ->
            property.spec?.let { confSpec -> listener.updateTextCell(propertySpec = confSpec, value = text) }
        }, hint = property.spec?.displayName, tag = property.spec?.name))
    }

    /**
     * The initial text comes from spec.value, unlike the text cell, which reads property.values.
     * Every change that parses as an Int is sent immediately, and non-numeric input is ignored.
     */
    private fun buildIntegerCell(property: ConfigurationPropertyModel) {
        items.add(GeneralFormEditItemViewModel(name = property.spec?.value?.integer?.toString(), hint = property.spec?.displayName, textChangedMethod = { text ->
            property.spec?.let { confSpec -> text.toIntOrNull()?.let { listener.updateIntegerCell(propertySpec = confSpec, value = it) } }
        }))
    }

    /**
     * The slider starts at 100 when there is no stored integer. It reports its value only when
     * tracking stops, not on every move.
     */
    private fun buildSliderIntegerCell(property: ConfigurationPropertyModel) {
        items.add(GeneralFormSliderItemViewModel(title = property.spec?.displayName, description = property.spec?.description, percentage = property.values?.firstOrNull()?.integer
                ?: 100, stopTrackingMethod = { value ->
            property.spec?.let { confSpec -> listener.updateIntegerCell(propertySpec = confSpec, value = value) }
        }))
    }

    /**
     * Rebuilds from the supplied action, but the action property keeps the constructor's action
     * for the no-argument rebuild.
     */
    fun rebuild(action: AutomationActionModel) {
        items.clear()
        build(action = action)
    }

    /**
     * Always rebuilds from the action given to the constructor.
     */
    fun rebuild() {
        items.clear()
        build(action = action)
    }
}
