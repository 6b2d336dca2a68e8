/*
 * Builds the recap rows for one input-module input channel. The init block fills the inherited
 * items list in a fixed order: the name first, then rows chosen by the value type. A row is added
 * only when its source value is non-null, so unset settings just make the list shorter. Resource
 * titles are looked up through the optional context, and with a null context those rows carry a
 * null value.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import java.io.Serializable

class InputModuleInputRecapViewModel(
    @Transient override var context: Context?,
    val inputModuleInput: InputModuleInputChannelModel,
    val device: DeviceModel
) : BaseInstallSuccessViewModel(), Serializable {
    // region Properties
    override val titleResId: Int? = R.string.input_module_input_recap_title
    override val messageResId: Int? = R.string.input_module_input_recap_message

    override val buttonResId: Int? = R.string.input_module_input_recap_save_button
    override val secondaryButtonResId: Int? = R.string.input_module_input_recap_back_button
    // endregion

    // region Initialize
    init {
        // Prepare items
        items = arrayListOf()

        // The name is shown as the raw string, not looked up as a resource.
        inputModuleInput.name?.let { name ->
            items.add(
                SuccessItemValueViewModel(
                    titleResId = R.string.input_module_input_recap_name,
                    value = name
                )
            )
        }

        // Only CUMULATIVE and STATE add rows beyond the name. A null or any other value type
        // leaves at most the name row.
        when(inputModuleInput.valueType) {
            InputModuleInputValueTypeEnumModel.CUMULATIVE -> {

                // Within this branch the value type is CUMULATIVE, so this row shows that type's
                // own title, unless its titleResId is null.
                inputModuleInput.valueType?.titleResId?.let {
                    items.add(
                        SuccessItemValueViewModel(
                            titleResId = R.string.input_module_input_recap_usage,
                            value = context?.getString(it)
                        )
                    )
                }

                inputModuleInput.type?.titleResId?.let {
                    items.add(
                        SuccessItemValueViewModel(
                            titleResId = R.string.input_module_input_recap_type,
                            value = context?.getString(it)
                        )
                    )
                }

                // CUSTOM inputs show the typed unit name, and every other type shows the unit's
                // resource title. So at most one of the two unit rows appears.
                if (inputModuleInput.type == InputModuleInputTypeEnumModel.CUSTOM) {
                    inputModuleInput.customUnitName?.let {
                        items.add(
                            SuccessItemValueViewModel(
                                titleResId = R.string.input_module_input_recap_custom_unit_name,
                                value = it
                            )
                        )
                    }
                } else {
                    inputModuleInput.unit?.titleResId?.let {
                        items.add(
                            SuccessItemValueViewModel(
                                titleResId = R.string.input_module_input_recap_unit,
                                value = context?.getString(it)
                            )
                        )
                    }
                }

                // Pulses per unit is converted with toString and shown without a unit.
                inputModuleInput.pulsesPerUnit?.let {
                    items.add(
                        SuccessItemValueViewModel(
                            titleResId = R.string.input_module_input_recap_pulses_per_unit,
                            value = it.toString()
                        )
                    )
                }
            }

            // State inputs show only the custom on and off texts. Each one is added or skipped
            // independently of the other.
            InputModuleInputValueTypeEnumModel.STATE -> {
                inputModuleInput.customStateTextOn?.let {
                    items.add(
                        SuccessItemValueViewModel(
                            titleResId = R.string.input_module_input_recap_state_on,
                            value = it
                        )
                    )
                }

                inputModuleInput.customStateTextOff?.let {
                    items.add(
                        SuccessItemValueViewModel(
                            titleResId = R.string.input_module_input_recap_state_off,
                            value = it
                        )
                    )
                }
            }

            else -> {}
        }

    }
    // endregion


}
