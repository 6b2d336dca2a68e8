/*
 * Builds and keeps the list of form rows for editing one input-module channel. User edits are
 * written straight into the held channel model, which is compared with a snapshot taken at
 * construction to tell whether anything changed. build() always emits a name row, a value-type
 * picker and a restore row, and inserts state or cumulative rows between them based on the value
 * type. Every row callback first checks ValretroPreferenceModel.canPerformAction(); when it fails,
 * the model is left untouched and a read-only error is shown. Edit rows and the type picker also
 * ask the listener to rebuild. Picker choices come back through rebuild(input).
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.EditInputModuleInputFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.EditInputModuleInputListener
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralRestoreItemViewModel

class EditInputModuleInputViewModel(input: InputModuleInputChannelModel,
                                    val coordinator: EditInputModuleInputFragmentNavigationCoordinator,
                                    val listener: EditInputModuleInputListener) {

    /**
     * Snapshot used by shouldUpdate. Edits mutate input in place, so comparing input against
     * itself could never show a change.
     */
    private var originalInput: InputModuleInputChannelModel = input.copy()
    var input: InputModuleInputChannelModel = input
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * Runs after originalInput, input and items are initialised, which build() needs because it
     * adds to items.
     */
    init {
        build()
    }

    /**
     * Reads always recompute the comparison with the construction snapshot, so a value assigned
     * here is never returned.
     */
    var shouldUpdate: Boolean = false
        get() {
            return originalInput != input
        }
        set(value) {
            field = value
        }

    /** Build items and populate base on selected input.*/
    private fun build() {
        items.clear()
        items.add(GeneralFormEditItemViewModel(
            name = input.name,
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Writing into the live model makes shouldUpdate true as soon as the name
                    // differs from the snapshot.
                    input.name = it
                } else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            },
            hintResId = R.string.input_module_edit_name,
            errorResId = R.string.input_module_edit_name_error
        ))
        items.add(GeneralFormClickableItemViewModel(
            nameResId = input.valueType?.titleResId,
            formMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGotoSelectInputModuleValueType()
                } else {
                    listener.showReadOnlyError()
                }
            },
            hintResId = R.string.input_module_edit_value_type
        ))

        // A null or unlisted value type adds no extra rows, leaving only name, value type and
        // restore.
        when (input.valueType) {
            InputModuleInputValueTypeEnumModel.STATE -> buildStateItems()
            InputModuleInputValueTypeEnumModel.CUMULATIVE -> buildCumulativeItems()
            else -> {
                // Nothing to do
            }
        }
        items.add(
            GeneralRestoreItemViewModel(R.string.input_module_edit_input_restore, {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // The listener does the restore, so this class never resets input to
                    // originalInput itself.
                    listener.revert()
                } else {
                    listener.showReadOnlyError()
                }
            })
        )
    }

    /** Build cumulative related items.*/
    private fun buildCumulativeItems() {
        items.add(GeneralFormClickableItemViewModel(
            nameResId = input.type?.titleResId,
            formMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    coordinator.onGotoSelectInputModuleType()
                } else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            },
            hintResId = R.string.input_module_edit_type
        ))

        // Three unit-row cases: CUSTOM gets a free-text unit name, ELECTRICITY gets a read-only
        // unit, and any other or null type gets a unit picker.
        if (input.type == InputModuleInputTypeEnumModel.CUSTOM) {
            items.add(GeneralFormEditItemViewModel(
                name = input.customUnitName ?: "",
                textChangedMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        input.customUnitName = it
                    } else {
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                },
                hintResId = R.string.input_module_edit_custom_unit,
                errorResId = R.string.input_module_edit_custom_unit_error
            ))
        } else if (input.type == InputModuleInputTypeEnumModel.ELECTRICITY) {
            // No click handler, so for ELECTRICITY the unit shown cannot be changed from this
            // screen.
            items.add(GeneralFormNonClickableItemViewModel(
                nameResId = input.unit?.titleResId,
                hintResId = R.string.input_module_edit_unit
            ))
        } else {
            items.add(GeneralFormClickableItemViewModel(
                nameResId = input.unit?.titleResId,
                formMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // Passes the current type, which may be null, to the unit picker.
                        coordinator.onGotoSelectInputModuleInputUnit(input.type)
                    } else {
                        listener.showReadOnlyError()
                    }
                },
                hintResId = R.string.input_module_edit_unit
            ))
        }

        // The field shows the stored double's text. For example, 2.0 displays as "2.0" and null as
        // an empty field.
        items.add(GeneralFormEditItemViewModel(
            name = input.pulsesPerUnit?.toString() ?: "",
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Unparsable text clears the value rather than keeping the old one. For
                    // example, "1.5" stores 1.5, while "" or "abc" store null.
                    input.pulsesPerUnit = it.toDoubleOrNull()
                } else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            },
            hintResId = R.string.input_module_edit_pulses_per_unit,
            errorResId = R.string.input_module_edit_pulses_per_unit_error,
            inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        ))
    }

    /** Build state related items.*/
    private fun buildStateItems() {
        // The on and off labels are independent rows, each written straight into input.
        items.add(GeneralFormEditItemViewModel(
            name = input.customStateTextOn ?: "",
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    input.customStateTextOn = it
                } else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            },
            hintResId = R.string.input_module_edit_state_on,
            errorResId = R.string.input_module_edit_state_on_error
        ))
        items.add(GeneralFormEditItemViewModel(
            name = input.customStateTextOff ?: "",
            textChangedMethod = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    input.customStateTextOff = it
                } else {
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            },
            hintResId = R.string.input_module_edit_state_off,
            errorResId = R.string.input_module_edit_state_off_error
        ))
    }

    /**
     * The clear repeats what build() already does, so both overloads end with a freshly built
     * list.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    /**
     * Replaces the model but not originalInput, so shouldUpdate still compares against the channel
     * as it was at construction.
     */
    fun rebuild(input: InputModuleInputChannelModel) {
        this.input = input
        build()
    }

    /** Validate if inputs are correctly populated.*/
    fun isValid(): Boolean {
        // Only edit rows take part in validation. An isValid of null counts as valid, and a list
        // with no edit rows is valid.
        return !items.asSequence().filterIsInstance<GeneralFormEditItemViewModel>().any { it.isValid == false }
    }

}
