/*
 * Shows a dialog whose Compose content stacks a title, a message, a multiline text field and an
 * embedded GenericProgressView whose continue button submits the rating. The rating model must be
 * supplied through newInstance; it is kept across recreation by the state saver because of its
 * @State annotation. On continue, the text typed so far is copied into that model and sent to the
 * API. Success resets the engagement counter, dismisses the dialog and tells the coordinator to
 * move on, while failure shows a snackbar and leaves the dialog open.
 */
package com.valretro.app.fragment.logged.dashboard.rateapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.viewModels
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.RateAppCoordinator
import com.valretro.app.fragment.base.BaseValretroDialogFragment
import com.valretro.app.model.AppRatingModel
import com.valretro.app.presentation.components.MediumTitle
import com.valretro.app.presentation.components.MultilineTextField
import com.valretro.app.presentation.components.Paragraph
import com.valretro.app.presentation.theme.AppTheme
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.submitAppRating
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.dashboard.rateapp.NPSFeedbackViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class NPSFeedbackFragment : BaseValretroDialogFragment() {

    /**
     * Holds the typed feedback between the text field, which writes it, and the continue handler,
     * which reads it.
     */
    internal val viewModel:NPSFeedbackViewModel by viewModels()

    /**
     * Created in onCreateView, so it exists before the continue button can be tapped and the
     * success callback uses it.
     */
    lateinit var coordinator: NPSFeedbackFragmentNavigationCoordinator

    /**
     * Being lateinit, it must be set by newInstance or restored by the state saver before continue
     * is tapped, or reading it throws.
     */
    @State
    lateinit var appRating: AppRatingModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The cast throws if the host activity is not a BaseActivity.
        coordinator = RateAppCoordinator(activity as BaseActivity)

        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        MediumTitle(titleResId = R.string.rate_app_nps_feedback_title)
                        Paragraph(messageResId = R.string.rate_app_nps_feedback_message)
                        MultilineTextField(
                            onValueChange = { viewModel.feedback.value = it }
                        )
                        AndroidView(
                            factory = { context ->
                                GenericProgressView(context).apply {
                                    hideProgressBar()
                                    setLeftButtonVisibility(View.INVISIBLE)
                                    updateRightText(R.string.rate_app_nps_feedback_button)
                                    observeContinueChanges.subscribe {
                                        // Mutates the shared model in place, so the comment
                                        // persists in the saved state too.
                                        appRating.comment = viewModel.feedback.value
                                        submitAppRatingModel(appRating)
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }

    private fun submitAppRatingModel(appRating: AppRatingModel) {
        // Bound to the fragment lifecycle, so the subscription is disposed when the fragment's
        // lifecycle ends and neither callback runs afterward.
        ValretroApi.instance.submitAppRating(appRating).bindToLifecycle(this)
            .subscribe({
                ValretroPreferenceModel.engagementCounter = -1
                // Dismisses the dialog before notifying the coordinator, so the next step starts
                // after this dialog is gone.
                coordinator.dismiss(this)
                coordinator.didTapNextOnNPSFeedbackFragment()
            }, { error ->
                view?.let { showSnackBar(error, it, R.string.rate_app_nps_feedback_error_message, duration = 0) }
            })
    }

    companion object {

        /**
         * Uses the companion object's default toString, which is its class name plus an identity
         * hash.
         */
        private val TAG = toString()

        fun getTAG(): String {
            return TAG
        }

        fun newInstance(appRating: AppRatingModel): NPSFeedbackFragment {
            val fragment = NPSFeedbackFragment()
            // Set directly on the instance rather than in the arguments bundle, so only the state
            // saver carries it across recreation.
            fragment.appRating = appRating
            return fragment
        }
    }
}
