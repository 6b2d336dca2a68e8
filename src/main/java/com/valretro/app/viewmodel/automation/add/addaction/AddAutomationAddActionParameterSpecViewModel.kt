/*
 * Builds the form rows for configuring an automation action's parameters: a title header, then one
 * row per spec. The list is filled once, in the constructor, so later changes to specs are not
 * reflected in it. Each row sends user edits back to the listener together with the spec it was
 * built from, and the listener is left to store the values.
 */
package com.valretro.app.viewmodel.automation.add.addaction

import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionParameterSpecListener
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertySpeciesModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormSliderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddAutomationAddActionParameterSpecViewModel(
    val specs: List<ConfigurationPropertySpecModel>?,
    val action: AutomationActionModel,
    val listener: AddAutomationAddActionParameterSpecListener,
    override val observeBackChanges: Observable<Any>?,
    override val observeContinueChanges: Observable<Any>?
) : BaseProgressViewModel() {

    val items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        items.add(
            GeneralBigHeaderItemViewModel(
                R.string.automation_add_action_configuration_title
            )
        )

        // A null spec list leaves the header as the only row.
        specs?.forEach {
            buildProperty(it)
        }
    }

    private fun buildProperty(spec: ConfigurationPropertySpecModel) {
        // Only String and Integer species produce a row; any other species is skipped.
        when (spec.species) {
            ConfigurationPropertySpeciesModel.String -> buildTextCell(spec)
            // An Integer spec becomes a slider only when the action's target is in the car charger
            // category; a null target or any other category gets a plain number field instead.
            ConfigurationPropertySpeciesModel.Integer -> if (action.target?.category == SmartDeviceCategoryEnumModel.CARCHARGER) {
                buildSliderIntegerCell(spec)
            } else {
                buildIntegerCell(spec)
            }
            else -> {}
        }
    }

    private fun buildTextCell(spec: ConfigurationPropertySpecModel) {
        items.add(
            GeneralFormEditItemViewModel(
                name = spec.value?.string,
                hint = spec.displayName,
                tag = spec.name,
                textChangedMethod = { listener.updateTextCell(spec, it) }
            )
        )
    }

    /**
     * Input is parsed with toIntOrNull, so text that is not a whole number, such as "12a" or an
     * empty field, sends no update and the listener keeps the last value it received.
     */
    private fun buildIntegerCell(spec: ConfigurationPropertySpecModel) {
        items.add(
            GeneralFormEditItemViewModel(
                name = spec.value?.integer?.toString(),
                hint = spec.displayName,
                textChangedMethod = { it.toIntOrNull()?.let { value -> listener.updateIntegerCell(spec, value) } }
            )
        )
    }

    /**
     * With no stored integer the slider starts at 100, and the listener gets the value only when
     * the user stops dragging, not on each move.
     */
    private fun buildSliderIntegerCell(spec: ConfigurationPropertySpecModel) {
        items.add(
            GeneralFormSliderItemViewModel(
                title = spec.displayName,
                description = spec.description,
                percentage = spec.value?.integer ?: 100,
                stopTrackingMethod = { integer -> listener.updateIntegerCell(spec, integer) }
            )
        )
    }

}
