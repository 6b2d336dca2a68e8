/*
 * Builds the rows of the power-threshold trigger form, and picks the source row from the
 * automation's type. Both init and rebuild run build, and rebuild clears items first. Taps on
 * clickable rows ask the coordinator to open bottom sheets. The watts field passes only numbers
 * that parse to the listener. For any type other than POWER_LOAD and POWER_INCLUSIVE_SOLAR, build
 * also writes CONSUMPTION into the model's power type, so building changes the model it is given.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryPowerWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryPowerWhenListener
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationProductionConsumptionEnumModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationCategoryPowerWhenViewModel(
    val automation: AutomationModel? = null,
    val measurements: List<InfinityHighLevelMeasurementModel>? = null,
    val listener: AddAutomationCategoryPowerWhenListener,
    val coordinator: AddAutomationCategoryPowerWhenFragmentNavigationCoordinator,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {
    /**
     * Rows in the order build appends them. rebuild empties the list first, so rows are never
     * duplicated.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build(automation)
    }

    private fun build(automation: AutomationModel?) {
        items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))

        automation?.type?.descriptionResId?.let {
            items.add(
                GeneralParagraphItemViewModel(paragraphResId = it)
            )
        }

        // A null model or type takes the else branch, the same as any unlisted type.
        when (automation?.type) {
            AutomationTypeEnumModel.POWER_LOAD -> {
                items.add(
                    GeneralFormClickableItemViewModel(
                        name = measurements?.firstOrNull { it.id == "${automation.power?.load?.id}" }?.name,
                        formMethod = {
                            measurements?.let {
                                coordinator.showSelectLoadBottomSheet(it)
                            }
                        },
                        hintResId = R.string.automation_category_threshold_when_load_placeholder
                    )
                )
            }
            AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR -> {
                items.add(
                    GeneralFormClickableItemViewModel(
                        nameResId = automation.power?.type?.titleResId,
                        formMethod = {
                            coordinator.showProducedUsedBottomSheet()
                        },
                        hintResId = R.string.automation_category_threshold_when_produced_used_placeholder
                    )
                )
            }
            else -> {
                // Without solar the power type is fixed to consumption
                automation?.power?.type = AutomationProductionConsumptionEnumModel.CONSUMPTION
                // This reads back the type forced just above, so the row always shows consumption
                // when the model has a power section. With no power section the name stays null.
                items.add(
                    GeneralFormNonClickableItemViewModel(
                        nameResId = automation?.power?.type?.titleResId,
                        hintResId = R.string.automation_category_threshold_when_produced_used_placeholder
                    )
                )
            }
        }

        // This row appears for every type, right after the source row.
        items.add(
            GeneralFormClickableItemViewModel(
                nameResId = automation?.power?.threshold?.type?.titleResId,
                formMethod = {
                    coordinator.showBelowAboveBottomSheet()
                },
                hintResId = R.string.automation_category_threshold_when_below_above_placeholder
            )
        )

        items.add(
            GeneralFormEditItemViewModel(
                name = automation?.power?.threshold?.numberOfWatts?.toString(),
                textChangedMethod = { value: String ->
                    value.toIntOrNull()?.let { listener.updateNumberOfWatts(numberOfWatts = it) }
                },
                hintResId = R.string.automation_category_threshold_when_number_of_watts_placeholder,
                inputType = InputType.TYPE_CLASS_NUMBER
            )
        )
    }

    /**
     * Rebuilding with the same model is harmless, because the else branch just writes the same
     * CONSUMPTION value again.
     */
    fun rebuild(automation: AutomationModel?) {
        items.clear()

        build(automation)
    }
}
