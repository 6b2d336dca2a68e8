/*
 * Collects free-text feedback about an installer in a dialog and submits it. The Compose screen
 * shows a title, a message, a multiline field and an embedded progress view whose continue button
 * triggers submission. Each edit is stored in the view model, and on continue the latest text is
 * copied into the rate-installer model and posted for the active service location. Success
 * dismisses the dialog and then reports the feedback to the coordinator; failure shows a snackbar.
 * Both lateinit state fields must be set through newInstance before the view is created.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.RateInstallerCoordinator
import com.valretro.app.fragment.base.BaseValretroDialogFragment
import com.valretro.app.model.RateInstallerModel
import com.valretro.app.presentation.components.MediumTitle
import com.valretro.app.presentation.components.MultilineTextField
import com.valretro.app.presentation.components.Paragraph
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.submitRateInstaller
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.dashboard.rateinstaller.RateInstallerFeedbackViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class RateInstallerFeedbackFragment : BaseValretroDialogFragment() {
    @State
    lateinit var rateInstaller: RateInstallerModel

    @State
    lateinit var progress: GenericProgressModel
    private val viewModel: RateInstallerFeedbackViewModel by viewModels()
    /**
     * Assigned in onCreateView, so it is unset until the view exists; the API callbacks rely on
     * that.
     */
    lateinit var coordinator: RateInstallerExplanationFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // initialize coordinator
        coordinator = RateInstallerCoordinator(activity as BaseActivity).apply {
            // Gives the coordinator the same progress object that the embedded progress view
            // renders.
            progressModel = progress
        }

        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        MediumTitle(titleResId = R.string.rate_installer_feedback_title)
                        Paragraph(messageResId = R.string.rate_installer_feedback_message)
                        // Writes every edit into the view model, which outlives configuration
                        // changes, so the text is read from there rather than from the field.
                        MultilineTextField(onValueChange = { viewModel.feedback.value = it })

                        // progress
                        AndroidView(factory = {
                            GenericProgressView(it).apply {
                                hideProgressBar()
                                updateWithGenericProgressViewContent(progress)
                                setLeftButtonVisibility(View.INVISIBLE)
                                updateRightText(R.string.rate_installer_feedback_button)
                                // Each continue tap starts a new submission, even if an earlier
                                // one is still pending.
                                observeContinueChanges.subscribe {
                                    // Mutates the shared model object in place with the text as it
                                    // is at tap time.
                                    rateInstaller.comment = viewModel.feedback.value
                                    submitRateInstaller(rateInstaller)
                                }
                            }
                        })
                    }
                }
            }
        }
    }

    private fun submitRateInstaller(rateInstaller: RateInstallerModel) {
        ValretroApi.instance
            .submitRateInstaller(ValretroPreferenceModel.activeServiceLocation.id, rateInstaller)
            .bindToLifecycle(this@RateInstallerFeedbackFragment)
            .subscribe(
                {
                    // Dismisses the dialog before notifying the coordinator of the new feedback.
                    coordinator.dismiss(this)
                    coordinator.didAddRateInstallerFeedback(rateInstaller)
                }, { error ->
                    view?.let {
                        showSnackBar(error, it, R.string.rate_installer_submit_error_message, duration = 0)
                    }
                })
    }

    companion object {
        val TAG: String = toString()

        /**
         * This is the intended way to create the fragment, because onCreateView reads both
         * lateinit fields and would throw if they were unset.
         */
        fun newInstance(rateInstaller: RateInstallerModel, progress: GenericProgressModel): RateInstallerFeedbackFragment =
            RateInstallerFeedbackFragment().apply {
                this.progress = progress
                this.rateInstaller = rateInstaller
            }
    }
}
