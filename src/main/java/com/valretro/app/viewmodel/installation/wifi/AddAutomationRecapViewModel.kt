/*
 * Builds the summary rows shown after creating or editing an automation, and picks the title and
 * primary button wording from the flow type. The init block fills the inherited items list in
 * display order: the name, then a 'when' section, then either the reusable scene or the individual
 * actions. Each action row gets a formatted value and its target type's icon.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationWhenSentenceModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import com.valretro.app.viewmodel.base.SuccessItemViewModel
import java.io.Serializable

class AddAutomationRecapViewModel(
        @Transient override var context: Context?,
        val automation: AutomationModel,
        val flowType: AutomationFlowTypeEnumModel?
) : BaseInstallSuccessViewModel(), Serializable {

    /**
     * EDIT_AUTOMATION selects the update wording. Any other flow type, including null, falls back
     * to the create wording, and the primary button below follows the same rule.
     */
    override val titleResId: Int = if (flowType == AutomationFlowTypeEnumModel.EDIT_AUTOMATION) {
        R.string.automation_recap_update_title
    } else {
        R.string.automation_recap_create_title
    }

    override val messageResId = R.string.automation_recap_message

    override val buttonResId: Int = if (flowType == AutomationFlowTypeEnumModel.EDIT_AUTOMATION) {
        R.string.automation_recap_update_primary_button
    } else {
        R.string.automation_recap_create_primary_button
    }

    override val secondaryButtonResId = R.string.automation_recap_secundary_button

    /**
     * Rows are built once, at construction, and the order of the add calls is the order shown.
     * Context is read only here, so when it is null, rows that need it are either left out or get
     * a null value.
     */
    init {
        items = ArrayList()
        items.add(SuccessItemValueViewModel(titleResId = R.string.automation_recap_name, value = automation.name))

        items.add(SuccessItemViewModel(titleResId = R.string.automation_recap_when))
        // The when sentence needs a Context, so with a null context the 'when' header is shown
        // with no sentence row beneath it.
        context?.let {
            items.add(SuccessItemValueViewModel(value = AutomationWhenSentenceModel.generate(it, automation), iconResId = automation.getIconResId()))
        }

        // A reusable scene is summarised by its name and icon only. Otherwise each action is
        // listed, and no scene or actions section is added at all when the scene is null or has no
        // actions.
        if (automation.scene?.reusable == true) {
            items.add(SuccessItemViewModel(titleResId = R.string.automation_recap_scene))
            items.add(SuccessItemValueViewModel(automation.scene?.name, iconResId = automation.scene?.icon?.iconResId))
        } else {
            if (!automation.scene?.actions.isNullOrEmpty()) {
                items.add(SuccessItemViewModel(titleResId = R.string.automation_recap_actions))
                automation.scene?.actions?.forEach { action ->
                    items.add(SuccessItemValueViewModel(action.getName(), value = when (action.type) {
                        AutomationActionTypeEnumModel.SWITCH -> {
                            context?.let {
                                action.getDurationLabel(it)?.let { durationLabel -> "${action.getDisplayValue()} $durationLabel" }
                                        ?: action.getDisplayValue()
                            }
                        }
                        AutomationActionTypeEnumModel.STATE -> {
                            context?.let {
                                action.getDurationLabel(it)?.let { durationLabel -> "${action.getValue(it)} (${durationLabel})" }
                                        ?: action.getDisplayValue()
                            }
                        }
                        else -> {
                            action.getValue(context)
                        }
                    }, iconResId = action.target?.type?.iconResId))
                }
            }
        }
    }
}
