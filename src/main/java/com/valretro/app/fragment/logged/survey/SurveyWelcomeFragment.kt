/*
 * Shows the survey welcome screen: an icon, title and body from SurveyWelcomeViewModel, a loader,
 * and a progress view whose Continue button starts disabled. newInstance supplies the progress
 * model and a survey whose serviceLocationId is used to fetch the full survey. onCreateView wraps
 * both in a SurveyCoordinator tied to the hosting BaseActivity. initBehaviour replaces the survey
 * field with the fetched result and only then enables Continue; on error it hides the loader and
 * shows a short snackbar. Continue hands the current survey to the coordinator's select-home-type
 * step, and cancel calls the coordinator's onCancel.
 */
package com.valretro.app.fragment.logged.survey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.SurveyCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.SurveyModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSurvey
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.survey.SurveyWelcomeViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_survey_welcome.*

class SurveyWelcomeFragment : BaseFlowFragment<SurveyWelcomeViewModel>() {
    companion object {
        val TAG: String
            get() = SurveyWelcomeFragment.toString()

        fun newInstance(progress: GenericProgressModel, survey: SurveyModel) =
            SurveyWelcomeFragment().apply {
                this.progress = progress
                this.survey = survey
            }
    }

    @State
    lateinit var deviceModel: DeviceModel

    @State
    lateinit var survey: SurveyModel

    //region [ Properties ]
    lateinit var coordinator: SurveyCoordinator
    //endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        val activity = activity as BaseActivity

        // The coordinator keeps the survey object it gets here; the later fetch replaces the
        // fragment's field but not this reference, so Continue passes the fetched survey
        // explicitly.
        coordinator = SurveyCoordinator(activity).also {
            it.progressModel = progress
            it.surveyModel = survey
        }

        return inflater.inflate(R.layout.fragment_survey_welcome, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_survey_welcome_loader.visibility(true)

        // The view model takes its Continue and back streams from the progress view, so it can
        // only be built after the layout is inflated.
        viewModel = SurveyWelcomeViewModel(
            observeContinueChanges = fragment_survey_welcome_progress_view.observeContinueChanges,
            observeBackChanges = fragment_survey_welcome_progress_view.observeBackChanges
        )

        fragment_survey_welcome_image.setImageResource(viewModel.iconResId)
        fragment_survey_welcome_title.setText(viewModel.titleResId)
        fragment_survey_welcome_body.setText(viewModel.bodyResId)

        fragment_survey_welcome_progress_view
            .updateWithGenericProgressViewContent(progress)

        // Continue stays disabled until the survey has been loaded
        fragment_survey_welcome_progress_view.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Only serviceLocationId of the incoming survey is sent; bindToLifecycle ties the
        // subscription to the fragment's lifecycle so these callbacks stop when that lifecycle
        // ends.
        ValretroApi.instance.getSurvey(survey.serviceLocationId)
            .bindToLifecycle(this)
            .subscribe({ surveyModel ->
                survey = surveyModel

                fragment_survey_welcome_loader.visibility(false)
                fragment_survey_welcome_progress_view.enableRightButton(true)
            }, { error ->
                fragment_survey_welcome_loader?.visibility(false)
                // Without a view, no snackbar is shown and the error is only reflected by the
                // hidden loader.
                view?.let {
                    showSnackBar(
                        error,
                        it,
                        R.string.error_message_survey_retrieve,
                        duration = Snackbar.LENGTH_SHORT
                    )
                }
            })

        // If observeContinueChanges is null, Continue triggers nothing here; this fragment enables
        // Continue only in the success callback.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGotoSelectHomeType(survey)
        }
    }

    //region [ Methods - Navigation ]
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val cancelTextResId: Int
        get() = R.string.survey_cancel_message
    //endregion
}
