/*
 * Builds the summary rows for an automation scene with fixed title, message and button texts. The
 * rows are a name row carrying the scene icon, an actions header, then one row per action with its
 * formatted value and target type icon.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import com.valretro.app.viewmodel.base.SuccessItemViewModel
import java.io.Serializable

class AddAutomationSceneRecapViewModel(
        @Transient override var context: Context?,
        val automationScene: AutomationSceneModel,
        val flowType: AutomationFlowTypeEnumModel?
) : BaseInstallSuccessViewModel(), Serializable {

    override val titleResId: Int = R.string.automationscene_recap_title

    override val messageResId = R.string.automationscene_recap_message

    override val buttonResId: Int = R.string.automationscene_recap_primary_button

    override val secondaryButtonResId = R.string.automationscene_recap_secundary_button

    init {
        items = ArrayList()
        items.add(SuccessItemValueViewModel(iconResId = automationScene.icon?.iconResId, titleResId = R.string.automationscene_recap_name, value = automationScene.name))
        items.add(SuccessItemViewModel(titleResId = R.string.automationscene_recap_actions))
        // The actions header is always added, but a null actions list leaves it with no rows
        // beneath.
        automationScene.actions?.forEach { action ->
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
