/*
 * Builds the list of form item view models for the "when" step of an import/export automation from
 * an optional AutomationModel. The constructor fills items once, and rebuild clears and refills
 * the list for a newly supplied model. Tapping an item opens a bottom sheet through the
 * coordinator, and typed watt values go to the listener. The list therefore only reflects edits
 * after the owner calls rebuild with the updated model.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import android.text.InputType
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryImportExportWhenFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.`when`.AddAutomationCategoryImportExportWhenListener
import com.valretro.app.model.automation.AutomationImportExportEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import java.util.ArrayList

class AddAutomationCategoryImportExportWhenViewModel(
    val automation: AutomationModel? = null,
    val listener: AddAutomationCategoryImportExportWhenListener,
    val coordinator: AddAutomationCategoryImportExportWhenFragmentNavigationCoordinator,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {

    /**
     * Ordered rows for display: a header, an optional description paragraph, the direction row,
     * the below/above row and the watts field.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        build(automation)
    }

    /**
     * Every row is appended, so items must be empty first; the constructor and rebuild both ensure
     * this. With a null automation, all the optional names are null and the rows show their hint
     * strings.
     */
    private fun build(automation: AutomationModel?) {
        items.add(GeneralBigHeaderItemViewModel(R.string.automation_when_title))
        // The paragraph is added only when the type has a description id; otherwise no row is
        // added.
        automation?.type?.descriptionResId?.toInt()?.let { items.add(GeneralParagraphItemViewModel(paragraphResId = it)) }

        //subitems
        if (automation?.type == AutomationTypeEnumModel.IMPORT_EXPORT) {
            items.add(
                GeneralFormClickableItemViewModel(
                    nameResId = automation!!.grid?.direction?.titleResId,
                    formMethod = { coordinator.showImportExportBottomSheet() },
                    hintResId = R.string.automation_category_import_export_when_import_export_placeholder
                )
            )
        } else {
            // This writes into the supplied model, so the shared grid now records IMPORT as its
            // direction. The write is skipped when automation or grid is null.
            automation?.grid?.direction = AutomationImportExportEnumModel.IMPORT
            items.add(
                GeneralFormNonClickableItemViewModel(
                    nameResId = automation?.grid?.direction?.titleResId,
                    hintResId = R.string.automation_category_import_export_when_import_export_placeholder
                )
            )
        }
        items.add(
            GeneralFormClickableItemViewModel(
                nameResId = automation?.grid?.threshold?.type?.titleResId,
                formMethod = { coordinator.showBelowAboveBottomSheet() },
                hintResId = R.string.automation_category_import_export_when_below_above_placeholder
            )
        )
        items.add(
            GeneralFormEditItemViewModel(
                name = automation?.grid?.threshold?.numberOfWatts?.toString(),
                textChangedMethod = { text -> text.toIntOrNull()?.let { listener.updateNumberOfWatts(it) } },
                hintResId = R.string.automation_category_import_export_when_number_of_watts_placeholder,
                inputType = InputType.TYPE_CLASS_NUMBER
            )
        )
    }

    /**
     * Clearing first keeps rows from doubling. The rows come from the argument, while the
     * automation property keeps its constructor value.
     */
    fun rebuild(automation: AutomationModel?) {
        items.clear()
        build(automation)
    }
}
