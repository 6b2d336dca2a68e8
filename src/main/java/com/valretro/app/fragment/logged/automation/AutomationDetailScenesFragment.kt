/*
 * Shows a Compose list of the scenes available for one automation and saves the user's choice back
 * to the server. initBehaviour fetches the scenes for the active service location and stores them
 * in the view model, and onCreateView renders a title followed by one card per stored scene.
 * Tapping a card writes that scene into the shared automation and sends an update. On success the
 * navigation coordinator is told, and on failure a snackbar is shown. The automation must be
 * supplied through newInstance before the view is created.
 */
package com.valretro.app.fragment.logged.automation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material.Scaffold
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.viewModels
import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AutomationDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.presentation.components.SMPFakeCard
import com.valretro.app.presentation.components.SMPList
import com.valretro.app.presentation.components.listcells.ExecutableCell
import com.valretro.app.presentation.components.listcells.ExecutableCellViewModel
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAutomationScenes
import com.valretro.app.service.api.method.updateAutomation
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.automation.automationscenes.AutomationDetailScenesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class AutomationDetailScenesFragment : BaseValretroFragment() {

    companion object {
        /**
         * Built from the companion object's default toString, so the text includes the companion's
         * name and an instance hash rather than only the fragment's simple class name.
         */
        val TAG: String = this.toString()

        // Return a new instance of a Fragment
        fun newInstance(automation: AutomationModel) = AutomationDetailScenesFragment().apply {
            // The property is lateinit, so creating the fragment any other way makes the first
            // read of automation throw; the State annotation lets the value be saved and restored
            // with the fragment's instance state.
            this.automation = automation
        }
    }

    // Model
    @State
    lateinit var automation: AutomationModel

    // Navigation
    lateinit var coordinator: AutomationDetailScenesFragmentNavigationCoordinator

    // ViewModel
    private val viewModel by viewModels<AutomationDetailScenesViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val baseActivity = activity as BaseActivity
        // A new coordinator is built each time the view is created; the cast throws if the
        // fragment is hosted by an activity that is not a BaseActivity.
        coordinator = AutomationDetailCoordinator(baseActivity)

        // Create view
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Scaffold(
                        backgroundColor = colorResource(id = R.color.listCardsBackground)
                    ) {
                        // initBehaviour is handed to the list as its empty-state action, so the
                        // scene request can be sent again from there.
                        SMPList(
                            viewModel = viewModel,
                            emptyMethod = { initBehaviour() }
                        ) {
                            // Use header property
                            item { AutomationDetailScenesTitle() }

                            // Add a cell per scene
                            viewModel.automationScenes.value.forEach { automationScene ->
                                item {
                                    val cellVM = ExecutableCellViewModel(
                                        iconResId = automationScene.icon?.iconResId,
                                        title = automationScene.name
                                    )
                                    // The scene is written into the automation before the request
                                    // is sent, so the local model keeps the new scene even if the
                                    // update later fails.
                                    SMPFakeCard(
                                        onClickMethod = {
                                            // Save selected scene
                                            automation.scene = automationScene
                                            // Update automation
                                            updateAutomation()
                                        }
                                    ) {
                                        // View
                                        ExecutableCell(cellVM)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The request is scoped to the active service location's id, and bindToLifecycle ties the
        // subscription to this fragment's lifecycle.
        ValretroApi.instance.getAutomationScenes(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({
                // Update status
                viewModel.hasContent(true)

                // Save available scenes
                viewModel.automationScenes.value = it
            }, {
                // Any failure goes to the view model's error state instead of the scene list.
                viewModel.setErrorState(it)
            })
    }

    // Automation
    private fun updateAutomation() {
        // With a null id no request is sent and the user sees no feedback.
        automation.id?.let {
            ValretroApi.instance.updateAutomation(ValretroPreferenceModel.getActiveServiceLocation().id, it, automation)
                .bindToLifecycle(this)
                .subscribe({
                    // The coordinator receives the automation that already holds the newly chosen
                    // scene.
                    coordinator.didSelectAutomationScene(automation)
                }, { throwable ->
                    view?.let { view ->
                        showSnackBar(
                            throwable,
                            view,
                            R.string.automation_recap_update_error_message,
                            duration = Snackbar.LENGTH_LONG
                        )
                    }
                })
        }
    }
}
