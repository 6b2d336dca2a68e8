/*
 * Shows the intro screen of the manual-learning flow and puts it in one of three states. loadData
 * fetches the survey for the active service location: an answered survey leads to a canLearn
 * check, and an unanswered one leads to a prompt that opens the survey. A successful canLearn
 * response enables the continue button and stores an MQTT topic. Pressing continue wraps that
 * topic in a channel model and hands it to the coordinator. The coordinator is built in
 * onCreateView, so that must run before any callback that uses it.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.ManualLearningCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.AspectPathModel
import com.valretro.app.model.ProtocolTypeEnumModel
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.canLearn
import com.valretro.app.service.api.method.getSurvey
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.appliance.manuallearning.ManualLearningIntroViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_manual_learning_intro.*

class ManualLearningIntroFragment : BaseFlowFragment<ManualLearningIntroViewModel>() {

    companion object {
        val TAG = toString()

        /**
         * The progress model is set as a property rather than passed in arguments; onCreateView
         * gives it to the coordinator and initViews renders it.
         */
        fun newInstance(progressViewModel: GenericProgressModel): ManualLearningIntroFragment {
            val fragment = ManualLearningIntroFragment()
            fragment.progress = progressViewModel
            return fragment
        }
    }

    override val cancelTextResId = R.string.appliances_manual_learning_cancel_message
    // The lambda reads coordinator only when it is invoked, so the later assignment in
    // onCreateView is enough.
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }
    override val showCancelButton = true

    lateinit var coordinator: ManualLearningIntroCoordinator

    // Starts empty and is replaced only by a successful canLearn response. The continue button is
    // disabled in initViews and enabled only on that same success.
    var mqttTopic: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        coordinator = ManualLearningCoordinator(activity as BaseActivity).apply {
            learnProgress = progress
        }

        return inflater.inflate(R.layout.fragment_manual_learning_intro, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model receives the progress view's continue and back streams, and initBehaviour
        // subscribes to the continue stream.
        viewModel = ManualLearningIntroViewModel(
            fragment_manual_learning_intro_progress.observeContinueChanges,
            fragment_manual_learning_intro_progress.observeBackChanges
        )
        fragment_manual_learning_intro_image.setImageResource(viewModel.imageResId)

        fragment_manual_learning_intro_progress.enableRightButton(false)
        fragment_manual_learning_intro_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.observeContinueChanges?.subscribe {
            // If canLearn returned no topic, pressing continue does nothing.
            mqttTopic?.also { topic ->
                val channelModel = UpdateChannelModel(
                    name = topic,
                    protocol = ProtocolTypeEnumModel.MQTT,
                    aspectPaths = listOf(AspectPathModel("$.success")),
                    function = AggregationTypeEnumModel.MANUAL_LEARNING
                )
                // The channel listens on the stored topic over MQTT for the $.success aspect path.
                coordinator.onGotoSelectApplianceType(channelModel)
            }
        }

        loadData()
    }

    // Manual learning is only checked once the survey has been answered.
    private fun loadData() {
        // Null answers count the same as empty ones. On an error only a snackbar appears, so the
        // screen stays as initViews left it, with continue disabled.
        ValretroApi.instance.getSurvey(ValretroPreferenceModel.activeServiceLocation.id)
            .bindToLifecycle(this)
            .subscribe({ survey ->
                if (survey.answers?.isNotEmpty() == true) checkCanLearn() else setupFillInSurvey()
            }, { throwable ->
                view?.let {
                    // view is null once the fragment's view is gone, and then the snackbar is
                    // skipped.
                    Snackbar.make(it, R.string.appliances_manual_learning_intro_error_message, Snackbar.LENGTH_SHORT).show()
                }
            })
    }

    private fun checkCanLearn() {
        ValretroApi.instance.canLearn
            .bindToLifecycle(this)
            .subscribe({ canLearnModel ->
                canLearnModel.success?.also { isSuccess ->
                    if (isSuccess) {
                        fragment_manual_learning_intro_title.setText(viewModel.canLearnTitleResId)
                        fragment_manual_learning_intro_body.setText(viewModel.canLearnBodyResId)
                        fragment_manual_learning_warning_title.setText(viewModel.canLearnWarningTitleResId)
                        fragment_manual_learning_warning_body.setText(viewModel.canLearnWarningBodyResId)
                        fragment_manual_learning_fill_in_survey.visibility(false)
                        fragment_manual_learning_intro_progress.enableRightButton(true)
                        fragment_manual_learning_intro_progress.setRightButtonVisibility(View.VISIBLE)

                        // This is read by the continue handler set up in initBehaviour.
                        mqttTopic = canLearnModel.mqttTopic
                    } else {
                        fragment_manual_learning_intro_title.setText(viewModel.cantLearnTitleResId)
                        fragment_manual_learning_intro_body.setText(viewModel.cantLearnBodyResId)
                        fragment_manual_learning_warning_title.visibility(false)
                        fragment_manual_learning_warning_body.visibility(false)
                        fragment_manual_learning_fill_in_survey.visibility(false)
                        // When learning is not allowed, continue is removed from the layout rather
                        // than only disabled.
                        fragment_manual_learning_intro_progress.setRightButtonVisibility(View.GONE)
                    }
                }
            }, { throwable ->
                view?.let {
                    Snackbar.make(it, R.string.appliances_manual_learning_intro_error_message, Snackbar.LENGTH_SHORT).show()
                }
            })
    }

    private fun setupFillInSurvey() {
        fragment_manual_learning_intro_title.setText(R.string.manual_learning_title_fill_in_survey)
        fragment_manual_learning_intro_body.setText(R.string.manual_learning_content_fill_in_survey)
        fragment_manual_learning_fill_in_survey.visibility(true)
        // Tapping the prompt hands control to the coordinator, which opens the survey.
        fragment_manual_learning_fill_in_survey.clicks().subscribe {
            coordinator.didTapOpenSurvey()
        }
        fragment_manual_learning_warning_title.visibility(false)
        fragment_manual_learning_warning_body.visibility(false)
        fragment_manual_learning_intro_progress.setRightButtonVisibility(View.GONE)
    }
}
