/*
 * Shows the active service location's automation scenes as a Compose list and lets the user open,
 * add or trigger one. onCreateView builds UI that reads viewModel.automationScenes, and
 * initBehaviour fetches the scenes into that state, so the list redraws once data arrives. All
 * navigation goes through the coordinator, which onCreateView assigns before any tap handler can
 * run. Adding a scene checks write permission first, while triggering a scene drives that cell's
 * loading flag and reports the result in a snackbar.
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
import com.valretro.app.coordinator.logged.automations.AutomationScenesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.presentation.components.SMPCardColumn
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.SMPFabScaffold
import com.valretro.app.presentation.components.SMPList
import com.valretro.app.presentation.components.listcells.ExecutableCell
import com.valretro.app.presentation.components.listcells.ExecutableCellViewModel
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAutomationScenes
import com.valretro.app.service.api.method.triggerScene
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.automation.automationscenes.AutomationScenesOverviewViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class AutomationScenesOverviewFragment: BaseValretroFragment(), AutomationScenesOverviewListener {

    private val viewModel: AutomationScenesOverviewViewModel by viewModels<AutomationScenesOverviewViewModel>()

    lateinit var coordinator: AutomationScenesOverviewFragmentNavigationCoordinator

    companion object {
        /**
         * TAG is the companion object's string form, not the class name.
         */
        val TAG = this.toString()

        fun newInstance(): AutomationScenesOverviewFragment {
            return AutomationScenesOverviewFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built from the hosting activity, so the host must be a BaseActivity or the cast throws.
        coordinator = AutomationScenesCoordinator(activity as BaseActivity)
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    // The add button appears only when scenes exist; with an empty list the empty
                    // state's action calls the same add path.
                    SMPFabScaffold(
                        showFab = viewModel.automationScenes.value.isNotEmpty(),
                        fabMethod = { didTapFabButton() }) {
                        // The error action reruns initBehaviour, which retries the whole load.
                        SMPList(
                            viewModel = viewModel,
                            emptyMethod = { didTapFabButton() },
                            errorMethod = { initBehaviour() },
                        ) {
                            viewModel.automationScenes.value.forEach { automationScene ->
                                item {
                                    // Each scene gets its own cell view model, whose isLoading
                                    // flag performScene toggles for that cell only.
                                    val cellViewModel = ExecutableCellViewModel(iconResId = automationScene.icon?.iconResId, title = automationScene.name)

                                    // Tapping the card opens the scene, while the cell's own
                                    // action triggers it instead.
                                    SMPFakeCard (onClickMethod = { coordinator.didSelectAutomationScene(automationScene) }) {
                                        SMPCardColumn {
                                            // A scene without an id cannot be triggered, so the
                                            // tap is ignored.
                                            ExecutableCell(viewModel = cellViewModel, onClickAction = {
                                                automationScene.id?.let { sceneId ->
                                                    performScene(cellViewModel, sceneId)
                                                }
                                            })
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initViews() {
        super.initViews()
        updateToolbarTitle(R.string.automationscenes_overview_title)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Loading state is set before the request so the list shows progress until a callback
        // replaces it.
        viewModel.setLoadingState()

        // bindToLifecycle drops the subscription when the fragment's lifecycle ends, so callbacks
        // don't run afterwards.
        ValretroApi.instance.getAutomationScenes(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({
                // An empty result (0 scenes) marks no content, so the empty state with its add
                // action is shown.
                viewModel.hasContent(it.isNotEmpty())
                viewModel.automationScenes.value = it
            }, {
                viewModel.setErrorState(it)
            })
    }

    private fun didTapFabButton() {
        // Read-only users get an error message instead of the add screen.
        if (ValretroPreferenceModel.canPerformAction()) {
            coordinator.didTapAddAutomationScene()
        } else {
            showReadOnlyError()
        }
    }

    /**
     * Here viewModel is the cell's view model, shadowing the fragment's property.
     */
    override fun performScene(viewModel: ExecutableCellViewModel, automationSceneId: Int) {
        viewModel.isLoading.value = true
        ValretroApi.instance.triggerScene(ValretroPreferenceModel.getActiveServiceLocation().id, automationSceneId.toString())
            .bindToLifecycle(this)
            .subscribe({
                // The flag is cleared on success and failure alike so the spinner always stops;
                // the snackbar shows only while the view exists.
                viewModel.isLoading.value = false
                view?.let { fragmentView ->
                    showSnackBar(view = fragmentView, messageResId = R.string.automationscene_executed_success, duration = 0)
                }
            }, { error ->
                viewModel.isLoading.value = false
                view?.let { fragmentView ->
                    showSnackBar(e = error, view = fragmentView, messageResId = R.string.automationscene_executed_failed, duration = 0)
                }
            })
    }
}
