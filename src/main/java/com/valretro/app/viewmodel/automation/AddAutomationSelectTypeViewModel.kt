/*
 * Builds the rows for choosing an automation type: a fixed header, then one tappable row per type
 * that forwards the chosen type to the coordinator. Rows are rebuilt in full whenever
 * automationTypes is assigned.
 */
package com.valretro.app.viewmodel.automation

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.AddAutomationSelectTypeFragmentNavigationCoordinator
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddAutomationSelectTypeViewModel(
    val context: Context?,
    val coordinator: AddAutomationSelectTypeFragmentNavigationCoordinator,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeBackChanges = observeBackChanges) {
    var automationTypes: List<AutomationTypeEnumModel> = listOf()
        set(value) {
            field = value
            buildItems(value)
        }

    var items = arrayListOf<GeneralItemViewModel>()

    init {
        // Runs with the empty default list, so items starts out holding only the header.
        buildItems(automationTypes)
    }

    /**
     * With a null context every sort key is null, so the types keep their given order because
     * sortedBy is stable.
     */
    private fun buildItems(automationTypes: List<AutomationTypeEnumModel>) {
        // Clearing first stops repeated assignments from stacking a second header and duplicate
        // rows.
        items.clear()
        items.add(
            GeneralBigHeaderItemViewModel(R.string.add_automation_select_category_title)
        )
        // Sorted by the localized title; types without a title sort first
        automationTypes.sortedBy { it.titleResId?.let { titleResId -> context?.getString(titleResId) } }.forEach { automationType ->
            items.add(
                GeneralItemViewModel(
                    titleResId = automationType.titleResId,
                    iconResId = automationType.iconResId,
                    method = {
                        coordinator.didSelectAutomationType(automationType)
                    }
                )
            )
        }
    }
}
