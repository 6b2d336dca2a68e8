/*
 * Shows the detail screen for one automation scene as Compose content inside a fragment.
 * initBehaviour fetches the scene for the active service location and stores it in
 * viewModel.automationScene, and the composition renders from that state. Edits to the name or
 * icon change the held model in place, and update() then sends the whole model, replacing the
 * state with the server's reply. Navigation goes through the coordinator built in onCreateView,
 * and management and edits are checked first with canPerformAction. Every request is bound to this
 * fragment's lifecycle through bindToLifecycle.
 */
package com.valretro.app.fragment.logged.automation.automationscenes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AutomationSceneDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationSceneIconEnumModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.automation.AutomationWhenSentenceModel
import com.valretro.app.presentation.components.CardBigSpacer
import com.valretro.app.presentation.components.CardDividerBig
import com.valretro.app.presentation.components.CardParagraph
import com.valretro.app.presentation.components.CardSecondaryButton
import com.valretro.app.presentation.components.CardSpacer
import com.valretro.app.presentation.components.Header
import com.valretro.app.presentation.components.ListItemDestructive
import com.valretro.app.presentation.components.SMPCardColumn
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.SMPList
import com.valretro.app.presentation.components.listcells.ExecutableCell
import com.valretro.app.presentation.components.listcells.ExecutableCellViewModel
import com.valretro.app.presentation.components.listcells.SMPDualValueCell
import com.valretro.app.presentation.components.listcells.SMPFormClickableItem
import com.valretro.app.presentation.components.listcells.SMPFormEditTextItem
import com.valretro.app.presentation.components.listcells.SMPInformationCard
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteAutomationScene
import com.valretro.app.service.api.method.getAutomationScene
import com.valretro.app.service.api.method.triggerScene
import com.valretro.app.service.api.method.updateAutomationScene
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.automation.automationscenes.AutomationScenesDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Create it through newInstance so the scene id sits in the fragment arguments, which Android
 * restores when it recreates the fragment.
 */
class AutomationSceneDetailFragment : BaseValretroFragment() {

    /**
     * Fragment-scoped view model, passed to SMPList and holding the current AutomationSceneModel
     * that every section reads and every edit mutates.
     */
    internal val viewModel: AutomationScenesDetailViewModel by viewModels()
    /**
     * Set through newInstance and kept in the fragment arguments; 0 otherwise. The initial fetch
     * and the delete request both use this value rather than the loaded scene's id.
     */
    var automationSceneId: Int
        get() = arguments?.getInt(ARG_AUTOMATION_SCENE_ID) ?: 0
        set(value) {
            (arguments ?: Bundle().also { arguments = it }).putInt(ARG_AUTOMATION_SCENE_ID, value)
        }
    /**
     * Assigned at the start of onCreateView with the current automationSceneId. Within this class
     * every use is inside a UI callback or a request callback, all of which are created after that
     * assignment.
     */
    lateinit var coordinator: AutomationSceneDetailFragmentNavigationCoordinator

    companion object {
        /**
         * Bundle key shared by the getter and setter of automationSceneId.
         */
        private const val ARG_AUTOMATION_SCENE_ID = "automationSceneId"

        /**
         * Assigning through the property setter creates an empty arguments Bundle when the new
         * fragment has none.
         */
        fun newInstance(automationSceneId: Int): AutomationSceneDetailFragment {
            return AutomationSceneDetailFragment().apply {
                this.automationSceneId = automationSceneId
            }
        }

        /**
         * This calls the companion object's default toString, so the text is the companion's class
         * name plus an identity hash, which stays the same for the life of the process.
         */
        val TAG: String = AutomationSceneDetailFragment.toString()
    }

    /**
     * Runs on every view creation, so each new view gets a fresh coordinator bound to the current
     * activity and scene id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        coordinator = AutomationSceneDetailCoordinator(activity as BaseActivity, automationSceneId)
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // initBehaviour is passed as the emptyMethod callback, and it restarts the
                    // full fetch with loading state.
                    SMPList(viewModel, emptyMethod = { initBehaviour() }) {
                        // Read at composition time. The click lambdas below capture this instance,
                        // so in-place edits through viewModel.automationScene.value reach them
                        // while the state still holds the same object.
                        val scene: AutomationSceneModel = viewModel.automationScene.value
                        item {
                            SMPFakeCard {
                                SMPCardColumn {
                                    Header(messageResId = R.string.automationscene_detail_execute_title)
                                    CardSpacer()
                                    // Carries the loading flag that performScene sets before the
                                    // trigger request and clears on either outcome.
                                    val executableCellViewModel = ExecutableCellViewModel(
                                        titleResId = R.string.automationscene_detail_execute_body
                                    )
                                    ExecutableCell(viewModel = executableCellViewModel) {
                                        // If the loaded scene has no id, the tap does nothing.
                                        scene.id?.let { performScene(viewModel = executableCellViewModel, automationSceneId = it) }
                                    }
                                }
                            }
                            SMPFakeCard {
                                SMPCardColumn {
                                    Header(messageResId = R.string.automationscene_detail_actions_title)
                                    CardSpacer()
                                    // The empty message appears only for a non-null empty list.
                                    // When actions is null, neither the message nor any rows
                                    // appear.
                                    if (scene.actions?.isEmpty() == true) {
                                        CardParagraph(messageResId = R.string.automationscene_detail_actions_empty)
                                    } else {
                                        scene.actions?.forEach {
                                            SMPDualValueCell(
                                                title = it.getName(),
                                                subtitleResId = it.target?.type?.titleResId,
                                                value = it.getDisplayValue(),
                                                subValue = it.getDurationLabel(context),
                                                iconResId = it.target?.iconResId
                                            )
                                            // Puts dividers between rows, not after the last one.
                                            // The check uses equality, so any action equal to the
                                            // last element also gets no divider.
                                            if (scene.actions?.last() != it) {
                                                CardDividerBig()
                                            }
                                        }
                                    }
                                    CardBigSpacer()
                                    CardSecondaryButton(titleResId = R.string.automationscene_detail_actions_manage_button) {
                                        // Read-only users get the error and never reach the
                                        // coordinator.
                                        if (ValretroPreferenceModel.canPerformAction()) {
                                            coordinator.didTapManageButton(scene)
                                        } else {
                                            showReadOnlyError()
                                        }
                                    }
                                }
                            }
                            SMPFakeCard {
                                // Link to automation button
                                if (scene.usages?.isEmpty() == true) {
                                    SMPInformationCard(
                                        titleResId = R.string.automationscene_detail_link_automation_title,
                                        messageResId = R.string.automationscene_detail_link_automation_subtitle,
                                        buttonResId = R.string.automationscene_detail_link_automation_button,
                                        method = {
                                            coordinator.didTapLinkAutomation(scene)
                                        }
                                    )
                                } else {
                                    // Linked automations
                                    SMPCardColumn {
                                        Header(messageResId = R.string.automationscene_detail_linked_automations_title)
                                        CardSpacer()
                                        scene.usages?.forEach {
                                            SMPDualValueCell(
                                                title = it.name,
                                                subtitle = AutomationWhenSentenceModel.generate(context, it),
                                                iconResId = it.getIconResId(),
                                                onClickMethod = {
                                                    coordinator.didTapLinkedAutomation(it)
                                                }
                                            )
                                            // Same divider rule as the actions list: none after
                                            // any usage equal to the last element.
                                            if (scene.usages?.last() != it) {
                                                CardDividerBig()
                                            }
                                        }
                                    }
                                }
                            }
                            SMPFakeCard {
                                SMPCardColumn {
                                    Header(messageResId = R.string.automationscene_detail_details_title)
                                    CardSpacer()

                                    // Each formMethod call writes the name into the held model and
                                    // sets the toolbar title before update() runs. A read-only
                                    // user therefore sees the new title and local name even though
                                    // update() sends nothing.
                                    SMPFormEditTextItem(
                                        placeholderResId = R.string.automationscene_detail_details_name,
                                        errorResId = R.string.automationscene_detail_details_name_error,
                                        initialValue = scene.name,
                                        formMethod = {
                                            viewModel.automationScene.value.name = it.toString()
                                            updateToolbarTitle(title = it.toString())
                                            update()
                                        }
                                    )
                                    // The displayed value is the icon's title string, or null when
                                    // the scene has no icon. updateIcon is this class's entry
                                    // point for applying a newly chosen icon.
                                    SMPFormClickableItem(
                                        placeholderResId = R.string.automationscene_detail_details_icon,
                                        initialValue = scene.icon?.titleResId?.let { context.getString(it) },
                                        formMethod = {
                                            coordinator.showAutomationSceneIconBottomSheet()
                                        }
                                    )
                                }
                            }
                            // Delete
                            ListItemDestructive(
                                messageResId = R.string.automationscene_detail_delete,
                                destructiveMethod = {
                                    didTapDelete()
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches using the id from the arguments, not any loaded scene's id. On success it sets the
     * title, then marks content present, then stores the scene. Any error moves the view model to
     * its error state.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.setLoadingState()

        ValretroApi.instance.getAutomationScene(
            serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
            automationSceneId = automationSceneId
        )
            .bindToLifecycle(this)
            .subscribe({
                updateToolbarTitle(title = it.name)
                viewModel.hasContent(true)
                viewModel.automationScene.value = it
            }, {
                viewModel.setErrorState(it)
            })
    }

    /**
     * The id goes to the API as a string. The cell's loading flag is cleared on both success and
     * failure, and a snackbar appears only while the fragment still has a view.
     */
    internal fun performScene(viewModel: ExecutableCellViewModel, automationSceneId: Int) {
        viewModel.isLoading.value = true
        ValretroApi.instance.triggerScene(
            serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
            sceneId = automationSceneId.toString()
        )
            .bindToLifecycle(this)
            .subscribe({
                viewModel.isLoading.value = false
                view?.let { fragmentView ->
                    showSnackBar(
                        view = fragmentView,
                        messageResId = R.string.automationscene_executed_success,
                        duration = 0
                    )
                }
            }, {
                viewModel.isLoading.value = false
                view?.let { fragmentView ->
                    showSnackBar(
                        e = it,
                        view = fragmentView,
                        messageResId = R.string.automationscene_executed_failed,
                        duration = 0
                    )
                }
            })
    }

    /**
     * When the scene is still linked to any automation, the delete request is not sent and an
     * error dialog lists the links. Otherwise a confirmation dialog runs the request with the
     * argument id.
     */
    internal fun didTapDelete() {
        if (!viewModel.automationScene.value.usages.isNullOrEmpty()) {
            context?.let {
                // usagesString() fills the placeholder in the localized warning. With no context
                // attached, no dialog appears.
                showErrorDialog(message = String.format(it.getString(R.string.automationscene_detail_delete_warning_still_linked), viewModel.automationScene.value.usagesString()))
            }
        } else {
            showAlertDialog(
                messageId = R.string.automationscene_detail_delete_warning,
                positiveMethod = {
                    ValretroApi.instance.deleteAutomationScene(
                        serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
                        automationSceneId = automationSceneId
                    ).bindToLifecycle(this)
                        .subscribe({
                            // After a successful delete the coordinator takes over, so the screen
                            // does not refetch or change its own state.
                            coordinator.didDeleteAutomationScene()
                        }, {
                            view?.let { fragmentView ->
                                showSnackBar(
                                    e = it,
                                    view = fragmentView,
                                    messageResId = R.string.automationscene_detail_delete_error_message,
                                    duration = -1
                                )
                            }
                        })
                }
            )
        }
    }

    /**
     * The icon changes locally before the permission check in update(), so a read-only user keeps
     * the new icon locally while nothing is sent.
     */
    fun updateIcon(newIcon: AutomationSceneIconEnumModel) {
        viewModel.automationScene.value.icon = newIcon
        update()
    }

    /**
     * Single gate for persisting edits: the request goes out only when canPerformAction allows it,
     * and otherwise the read-only error is shown.
     */
    internal fun update() {
        if (ValretroPreferenceModel.canPerformAction()) {
            updateAutomationScene()
        } else {
            showReadOnlyError()
        }
    }

    /**
     * Sends the whole held model, not just the changed field. If the loaded scene has no id,
     * nothing is sent and nothing is shown.
     */
    private fun updateAutomationScene() {
        viewModel.automationScene.value.id?.let {
            ValretroApi.instance.updateAutomationScene(
                serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
                automationSceneId = it,
                automationScene = viewModel.automationScene.value
            )
                .bindToLifecycle(this)
                .subscribe({
                    // The server's returned scene replaces the held model, so later edits apply to
                    // that new object.
                    viewModel.automationScene.value = it
                }, {
                    // On failure the local edits stay in the held model, so the screen can differ
                    // from the server until the scene is fetched again.
                    view?.let { fragmentView ->
                        showSnackBar(
                            e = it,
                            view = fragmentView,
                            messageResId = R.string.automationscene_detail_update_error_message,
                            duration = 0
                        )
                    }
                })
        }
    }
}
