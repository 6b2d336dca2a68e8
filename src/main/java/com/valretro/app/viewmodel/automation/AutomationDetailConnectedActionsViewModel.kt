/*
 * Builds the rows that show which actions are connected to an automation or to an automation
 * scene, choosing the rows once in init from type. For AUTOMATION, a missing or empty action list
 * gives call-to-action rows, a reusable scene gives one scene row, and otherwise each action gets
 * a row. For AUTOMATION_SCENE, the actions are listed, or a call-to-action row is shown when there
 * are none. Taps go to listener for the actions call-to-action and for editing an action, and to
 * coordinator for adding a scene.
 */
package com.valretro.app.viewmodel.automation

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragmentListener
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsTypeEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class AutomationDetailConnectedActionsViewModel(
    val context: Context?,
    val actions: List<AutomationActionModel>? = null,
    val hasScenes: Boolean,
    val type: AutomationDetailConnectedActionsTypeEnumModel,
    val automation: AutomationModel? = null,
    val automationScene: AutomationSceneModel? = null,
    val listener: AutomationDetailConnectedActionsFragmentListener,
    val coordinator: AutomationDetailConnectedActionsFragmentNavigationCoordinator
) {

    /**
     * Filled only by the private builders during init, in display order; nothing here rebuilds it
     * when the models change later.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    init {
        when (type) {
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION -> {
                val automationActions = automation?.scene?.actions
                // A null automation or scene makes this false, but the null check on
                // automationActions already covers that case, so an empty or missing list both
                // lead to call-to-action rows.
                val isActionEmpty = automation?.scene?.actions?.isEmpty() == true
                if (automationActions == null || isActionEmpty) {
                    // With scenes available, the scene prompt comes first and the actions prompt
                    // second; without scenes, only the actions prompt is shown.
                    if (hasScenes) {
                        buildScenesCallToAction()
                        buildActionsCallToAction()
                    } else {
                        buildActionsCallToAction()
                    }
                } else if (automation?.scene?.reusable == true) {
                    buildScene()
                } else {
                    automation?.scene?.actions?.let { buildActions(it) }
                }
            }

            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION_SCENE -> {
                val automationActions = automationScene?.actions
                // Unlike the AUTOMATION branch, no scene prompt is offered here, and hasScenes is
                // ignored.
                if (automationActions == null || automationActions.isEmpty()) {
                    buildActionsCallToAction()
                } else {
                    buildActions(automationActions)
                }
            }
        }
    }

    private fun buildScene() {
        items.add(
            GeneralDualValueItemViewModel(
                iconResId = automation?.scene?.icon?.iconResId,
                title = automation?.scene?.name
            )
        )
    }

    private fun buildActionsCallToAction() {
        // Both subtitles are reachable because both type branches call this builder.
        val subtitleResId = when (type) {
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION -> R.string.automation_detail_actions_link_actions_automation_subtitle
            else -> R.string.automation_detail_actions_link_actions_subtitle
        }
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.automation_detail_actions_link_actions_title,
                messageResId = subtitleResId,
                buttonResId = R.string.automation_detail_actions_link_actions_button,
                method = { listener.didTapActionsCallToAction() }
            )
        )
    }

    private fun buildScenesCallToAction() {
        // The tap reaches the coordinator only when automation is non-null, so in the
        // AUTOMATION_SCENE case without an automation the button does nothing.
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.automation_detail_actions_link_scene_title,
                messageResId = R.string.automation_detail_actions_link_scene_subtitle,
                buttonResId = R.string.automation_detail_actions_link_scene_button,
                method = { automation?.let { coordinator.didTapAddSceneToAutomation(it) } }
            )
        )
    }

    private fun buildActions(actions: List<AutomationActionModel>) {
        // The sort is stable and treats a null target name as smaller, so actions without a target
        // come first and ties keep their input order.
        actions
            .sortedBy { it.target?.name }
            .forEach {
                // A null context leaves the type label and the duration subtitle null, but the row
                // is still added, and tapping it opens that action for editing.
                items.add(
                    GeneralDualValueItemViewModel(
                        title = it.getName(),
                        titleValue = it.getValue(context),
                        subTitleValue = it.target?.type?.titleResId?.let { titleResId -> context?.getString(titleResId) },
                        subTitle = context?.let { ctx -> it.getDurationLabel(ctx) },
                        iconResId = it.target?.type?.iconResId,
                        method = { listener.onGotoEditAction(it) }
                    )
                )
            }
    }
}
