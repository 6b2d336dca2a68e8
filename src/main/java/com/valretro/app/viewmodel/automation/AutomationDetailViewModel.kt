/*
 * Builds the list of row view models for one automation's detail screen and connects each row's
 * tap or edit to the coordinator or listener. Assigning automation clears items and rebuilds them
 * in a fixed order: sentence header and text, edit button, one of three scene or action sections,
 * the details form, and the delete row. Every row that changes data first checks
 * ValretroPreferenceModel.canPerformAction() and otherwise calls listener.showReadOnlyError().
 * Items is changed in place, so whatever renders it must refresh after automation is set or
 * rebuild() runs.
 */
package com.valretro.app.viewmodel.automation

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.AutomationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailListener
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationWhenSentenceModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.automation.itemview.AutomationDetailActionItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel

class AutomationDetailViewModel(val context: Context?, val listener: AutomationDetailListener, val coordinator: AutomationDetailFragmentNavigationCoordinator) {

    /**
     * Cleared and refilled rather than replaced, so anyone holding this reference sees each
     * rebuild; it stays empty until a non-null automation is assigned.
     */
    var items = ArrayList<GeneralItemViewModel>()

    var automation: AutomationModel? = null
        set(value) {
            // Clearing before building stops new rows from being appended to the previous
            // automation's rows; assigning null leaves items empty because buildItems returns
            // early.
            field = value
            items.clear()
            buildItems(field)
        }

    init {
        // Automation is still null at this point, so this call returns at once and items starts
        // empty.
        buildItems(automation)
    }

    fun rebuild() {
        // The clear is needed because buildItems only appends; without it every rebuild would
        // duplicate all rows.
        items.clear()
        buildItems(automation)
    }

    private fun buildItems(automation: AutomationModel?) {
        automation ?: return
        items.add(GeneralHeaderItemViewModel(R.string.automation_detail_sentence_header))

        // Without a context no sentence can be generated, so only the paragraph row is skipped
        // while the header above it is still added.
        context?.let {
            val sentence = AutomationWhenSentenceModel.generate(it, automation)

            items.add(GeneralParagraphItemViewModel(sentence))
        }

        items.add(GeneralButtonItemViewModel(titleResId = R.string.automation_detail_sentence_edit_automation,
                device = PlugModel(),
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapEditAutomation(automation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }))

        // Exactly one section is built. A reusable scene wins even if it also has actions.
        // Otherwise a scene with at least one action shows the action list. A null scene or an
        // empty action list falls through to the empty-state section.
        if (automation.scene?.reusable == true) {
            buildConnectedScene(automation)
        } else if (automation.scene?.actions.isNullOrEmpty().not()) {
            buildConnectedActions(automation)
        } else {
            buildNoActions(automation)
        }

        buildDetails(automation)

        buildDelete(automation)
    }

    private fun buildNoActions(automation: AutomationModel) {
        items.add(GeneralHeaderItemViewModel(R.string.automation_detail_no_actions_header))
        items.add(GeneralParagraphItemViewModel(null, R.string.automation_detail_no_actions_subtitle))
        items.add(GeneralButtonItemViewModel(titleResId = R.string.automation_detail_no_actions_buttons, device = PlugModel(),
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapManageSceneOnAutomation(automation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }))
    }

    private fun buildConnectedScene(automation: AutomationModel) {
        items.add(GeneralHeaderItemViewModel(R.string.automation_detail_connected_scene))

        if (automation.scene?.reusable == true) {
            // Same result as a plain safe call: null when the scene or its icon is null.
            val iconName = if (automation.scene?.icon != null) automation.scene?.icon?.iconResId else null

            items.add(GeneralDualValueItemViewModel(title = automation.scene?.name, iconResId = iconName))
        } else {
            items.add(GeneralParagraphItemViewModel(null, R.string.automation_detail_connected_scene_empty))
        }

        items.add(GeneralButtonItemViewModel(titleResId = R.string.automation_detail_connected_scene_manage_button, device = PlugModel(),
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapManageSceneOnAutomation(automation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }))
    }

    private fun buildConnectedActions(automation: AutomationModel) {
        items.add(GeneralHeaderItemViewModel(R.string.automation_detail_connected_actions_header))

        if (automation.scene?.actions?.isEmpty() == true) {
            items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.automation_detail_connected_actions_empty))
        } else {
            // Rows follow the target name order, leaving the model's own action order untouched;
            // actions whose target or target name is null sort before named ones.
            automation.scene?.actions?.sortedBy { it.target?.name }?.forEach {
                val title = it.getName()
                val subtitle = it.target?.type?.titleResId
                val icon = it.target?.iconResId
                val value = it.getValue(context)
                // The value label is built even when context is null, but the duration label is
                // only computed with a context and is null otherwise.
                val duration = context?.let { ctx -> it.getDurationLabel(ctx) };

                items.add(AutomationDetailActionItemViewModel(title, value, subtitle, duration, icon))
            }
        }

        items.add(GeneralButtonItemViewModel(titleResId = R.string.automation_detail_connected_actions_manage, device = PlugModel(),
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapManageConnectedActions(automation)
                    } else {
                        listener.showReadOnlyError()
                    }
                }))
    }

    private fun buildDetails(automation: AutomationModel) {
        items.add(GeneralHeaderItemViewModel(R.string.automation_detail_details_header))
        items.add(GeneralFormEditItemViewModel(automation.name, hintResId = R.string.automation_detail_details_name, textChangedMethod = {
            if (ValretroPreferenceModel.canPerformAction()) {
                // Runs on every text change, so the model's name is overwritten and
                // updateAutomation is called for each edit rather than once on completion.
                automation.name = it
                listener.updateAutomation(automation)
            } else {
                // In read-only mode the typed text is not stored on the model; the listener is
                // asked to rebuild before the error is shown.
                listener.rebuild()
                listener.showReadOnlyError()
            }
        }))
        // Display only, with no click handling; a null automation type gives a null nameResId.
        items.add(GeneralFormNonClickableItemViewModel(nameResId = automation.type?.titleResId, hintResId = R.string.automation_detail_details_category))
    }

    private fun buildDelete(automation: AutomationModel) {
        // Deletion goes to the listener, not the coordinator; the id is the fixed string "0"
        // because this is the only delete row.
        items.add(GeneralDestructiveItemViewModel(titleResId = R.string.automation_detail_delete, id = "0", destructiveMethod = {
            if (ValretroPreferenceModel.canPerformAction()) {
                listener.didTapDeleteAutomation(automation)
            } else {
                listener.showReadOnlyError()
            }
        }))
    }

    companion object {
        val AUTOMATION_NAME_TAG = "automation_name_tag"
    }

}
