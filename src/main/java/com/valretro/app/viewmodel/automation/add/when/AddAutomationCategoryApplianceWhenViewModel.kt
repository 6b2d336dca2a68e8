/*
 * Builds the rows for the automation "when" step that picks an appliance. Assigning appliances
 * fills items with a big header, the automation type's description when it has one, a body
 * paragraph, and one tappable value row per appliance. Tapping a row passes that appliance to the
 * listener.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryApplianceWhenListener
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class AddAutomationCategoryApplianceWhenViewModel(
    val listener: AddAutomationCategoryApplianceWhenListener? = null,
    val automation: AutomationModel,
    override val observeBackChanges: Observable<Any>?
) : BaseProgressViewModel() {

    /**
     * Rows in display order. Only the appliances setter adds to this list.
     */
    val items = ArrayList<GeneralItemViewModel>()

    // Appends the header, description and one item per appliance to the list
    var appliances: List<ApplianceModel>? = null
        set(value) {
            // Nothing clears items first, so each assignment adds another header and set of rows
            // after the existing ones.
            items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))
            automation.type?.descriptionResId?.let {
                items.add(GeneralParagraphItemViewModel(null, it))
            }
            // A null list and an empty list both get the empty-body paragraph and no appliance
            // rows. For example, three appliances give the header, the optional description, the
            // body and three value rows.
            if (value.isNullOrEmpty()) {
                items.add(GeneralParagraphItemViewModel(null, R.string.automation_category_appliance_when_empty_body))
            } else {
                items.add(GeneralParagraphItemViewModel(null, R.string.automation_category_appliance_when_body))
                value.forEach { appliance: ApplianceModel ->
                    items.add(GeneralValueItemViewModel(appliance.name, null, null, appliance.type?.titleResId, null, null, null, appliance.type?.iconResId, null, {
                        // The listener is optional. When it is null, tapping a row does nothing.
                        listener?.didSelectAppliance(appliance)
                    }))
                }
            }
        }
}
