/*
 * Builds the ordered rows for an automation's actions overview screen, choosing which rows to show
 * from the type passed in. All rows are appended to items during init. First comes a header and an
 * optional paragraph. Then come the connected actions, the available scenes or an empty-state
 * card, and for two of the three types a call-to-action card follows. Row taps go out through the
 * coordinator for navigation or through the listener for the actions call to action, and a scene
 * tap first writes the chosen scene into the passed automation.
 */
package com.valretro.app.viewmodel.automation

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragmentListener
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.automation.AutomationWhenSentenceModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import java.util.Locale

class AddAutomationActionsOverviewViewModel(
    val context: Context? = null,
    val type: AddAutomationActionsOverviewTypeEnumModel,
    val scene: AutomationSceneModel? = null,
    val automation: AutomationModel? = null,
    val automationScene: AutomationSceneModel? = null,
    val automationScenes: List<AutomationSceneModel>? = null,
    val coordinator: AddAutomationActionsOverviewFragmentNavigationCoordinator,
    val listener: AddAutomationActionsOverviewFragmentListener,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {
    /**
     * Filled only by init and the build methods it calls, so later changes to the constructor
     * values are not reflected here.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    init {
        // Only the scenes type gets its own header title; the AUTOMATION_SCENE branch below
        // ignores this value and sets its title directly.
        val headerTitle = when (type) {
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> R.string.automation_actions_overview_title_with_scenes
            else -> R.string.automation_connected_actions_title
        }
        when (type) {
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS, AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> {
                items.add(GeneralBigHeaderItemViewModel(titleResId = headerTitle))
                // The highlight paragraph needs both an automation and a context; if either is
                // null the header is added alone.
                automation?.let { safeAutomation ->
                    context?.let { safeContext ->
                        val highlightSentence =
                            AutomationWhenSentenceModel.generate(safeContext, safeAutomation).replaceFirstChar {
                                // Only the first character is title-cased, e.g. "when it is
                                // sunset" becomes "When it is sunset"; the rest is left unchanged.
                                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                            }
                        // The sentence is substituted into the subtitle resource with
                        // String.format, so that resource needs one format placeholder.
                        items.add(GeneralParagraphItemViewModel(String.format(safeContext.getString(R.string.automation_connected_actions_subtitle), highlightSentence)))
                    }
                }
            }
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE -> {
                items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.automation_connected_actions_title))
                items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.automationscene_actions_overview_subtitle))
            }
        }
        when (type) {
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS -> {
                // Emptiness is read from scene, not from automation; a null scene or a null action
                // list counts as zero actions. Both branches end with the scenes call to action.
                if ((scene?.actions?.size ?: 0) == 0) {
                    buildEmptyActions()
                    buildScenesCallToAction()
                } else {
                    buildActions()
                    buildScenesCallToAction()
                }
            }
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> {
                buildScenes()
                buildActionsCallToAction()
            }
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE -> {
                // Same emptiness test as above, but scene-based overviews get no call-to-action
                // card after the rows.
                if ((scene?.actions?.size ?: 0) == 0) {
                    buildEmptyActions()
                } else {
                    buildActions()
                }
            }
        }
    }

    private fun buildScenes() {
        // Sorted by name; a null automationScenes adds no rows and no empty card. Inside the
        // lambda, scene is the loop item and shadows the scene property.
        automationScenes?.sortedBy { automationScene -> automationScene.name }?.forEach { scene ->
            items.add(
                GeneralDualValueItemViewModel(
                    title = scene.name,
                    iconResId = scene.icon?.iconResId
                ) {
                    // The tap sets the scene on the passed automation object before handing it to
                    // the coordinator; with a null automation the tap does nothing.
                    automation?.let { automation ->
                        automation.scene = scene
                        coordinator.didTapNextOnActionsOverview(automation)
                    }
                }
            )
        }
    }

    private fun buildActionsCallToAction() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.automation_actions_overview_actions_call_to_action_title,
                messageResId = R.string.automation_actions_overview_actions_call_to_action_subtitle,
                buttonResId = R.string.automation_actions_overview_actions_call_to_action_button,
                method = {
                    listener.didTapActionsCallToAction()
                }
            )
        )
    }

    /**
     * The title is the same resource for every type, while the message switches to the
     * scene-specific text for AUTOMATION_SCENE.
     */
    private fun buildEmptyActions() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = when (type) {
                    AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS, AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> R.string.automation_connected_actions_empty_title
                    else -> R.string.automation_connected_actions_empty_title
                },
                messageResId = when (type) {
                    AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS, AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> R.string.automation_connected_actions_empty_content
                    else -> R.string.automationscene_actions_overview_empty_content
                },
                buttonResId = R.string.automation_connected_actions_empty_button,
                method = {
                    listener.didTapActionsCallToAction()
                }
            )
        )
    }

    /**
     * Only a title and message are passed here, with no button text and no tap handler.
     */
    private fun buildScenesCallToAction() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.automation_actions_overview_scenes_call_to_action_title,
                messageResId = R.string.automation_actions_overview_scenes_call_to_action_subtitle
            )
        )
    }

    private fun buildActions() {
        // Actions with no target or a null target name sort first. Each row's title value and
        // duration subtitle are filled only when context is non-null.
        scene?.actions?.sortedBy { action -> action.target?.name }?.forEach { action ->
            items.add(
                GeneralDualValueItemViewModel(
                    title = action.getName(),
                    titleValue = action.target?.type?.titleResId?.let { titleResId -> context?.getString(titleResId) },
                    iconResId = action.target?.type?.iconResId,
                    subTitleValue = action.getValue(context),
                    subTitle = context?.let { safeCcontext -> action.getDurationLabel(safeCcontext) }
                ) {
                    // Automation-based overviews navigate with the automation, and scene-based
                    // ones navigate with automationScene. Any other type, or a null owner, ignores
                    // the tap.
                    when (type) {
                        AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS -> {
                            automation?.let { automation ->
                                coordinator.didTapConnectedAction(automation, action)
                            }
                        }
                        AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE -> {
                            automationScene?.let { automationScene ->
                                coordinator.didTapConnectedAction(automationScene, action)
                            }
                        }
                        else -> {
                        }
                    }
                }
            )
        }
    }
}
