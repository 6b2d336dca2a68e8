/*
 * Shows the outcome of a manual learning attempt: either a success screen whose button opens the
 * learned appliance's detail, or a failure screen whose button starts a retry. newInstance sets
 * the progress and the response, and the generated state saver can also restore the response.
 * onCreateView builds the coordinator from the hosting activity. initViews then chooses texts from
 * the response and sends button clicks to that coordinator. The cancel action goes through the
 * same coordinator.
 */
package com.valretro.app.fragment.logged.appliance.manuallearning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.ManualLearningCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.appliance.ManualLearningMqttResponseModel
import com.valretro.app.model.appliance.ManualLearningMqttResponseReasonEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.appliance.manuallearning.ManualLearningResultViewModel
import kotlinx.android.synthetic.main.fragment_manual_learning_result.*

class ManualLearningResultFragment : BaseFlowFragment<ManualLearningResultViewModel>() {

    // Assigned in onCreateView, so reading it earlier throws because it is lateinit, including
    // through cancelMethod.
    lateinit var coordinator: ManualLearningResultCoordinator
    var manualLearningResponse: ManualLearningMqttResponseModel? = null

    override val cancelTextResId: Int = R.string.appliances_manual_learning_cancel_message
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }
    override val showCancelButton: Boolean = true

    companion object {
        val TAG = Companion.toString()

        fun newInstance(progress: GenericProgressModel, manualLearningMqttResponseModel: ManualLearningMqttResponseModel?): ManualLearningResultFragment =
                ManualLearningResultFragment().apply {
                    this.progress = progress
                    this.manualLearningResponse = manualLearningMqttResponseModel
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator gets the same progress value that newInstance stored, so both share one
        // progress model.
        coordinator = ManualLearningCoordinator(activity as BaseActivity).apply { this.learnProgress = progress }
        return inflater.inflate(R.layout.fragment_manual_learning_result, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = ManualLearningResultViewModel()

        fragment_manual_learning_result_image.setImageResource(viewModel.imageResId)

        // Success depends only on a non-null applianceId, even when a reason is also set. Without
        // an id, the reason picks the failure variant. With neither, or with no response at all,
        // the generic no-match failure is shown. For example, a null applianceId with reason
        // "TOO_MUCH_NOISE" shows the noise body and the retry button.
        manualLearningResponse?.let {
            if (it.applianceId != null) {
                fragment_manual_learning_result_title.setText(viewModel.successTitleResId)
                fragment_manual_learning_result_body.setText(viewModel.successBodyResId)
                fragment_manual_learning_result_button.setText(viewModel.successButtonResId)
                (fragment_manual_learning_result_button).clicks()
                        .subscribe {
                            // The id is read again from the field at click time, not captured when
                            // the handler is set up.
                            manualLearningResponse?.applianceId?.let { applianceId ->
                                coordinator.onGotoApplianceDetail(applianceId)
                            }
                        }
            } else if (manualLearningResponse?.reason != null) {
                // A reason that is not an exact constant name matches no constant. Reasons other
                // than NO_MATCH and TOO_MUCH_NOISE keep the layout's default
                // texts and get no click handler.
                manualLearningResponse?.reason?.let { reason ->
                    when (ManualLearningMqttResponseReasonEnumModel.values().firstOrNull { it.name == reason }) {
                        ManualLearningMqttResponseReasonEnumModel.NO_MATCH -> showNoMatchResult()
                        ManualLearningMqttResponseReasonEnumModel.TOO_MUCH_NOISE -> showTooMuchNoiseResult()
                        else -> Unit
                    }
                }
            } else {
                showNoMatchResult()
            }
        } ?: run {
            showNoMatchResult()
        }

        // The bar is filled completely for every outcome, success or failure.
        fragment_manual_learning_result_progressbar.progress = 100
    }

    // Generic failure screen: fail title, body and button texts, with the button sending the user
    // to a retry of manual learning.
    private fun showNoMatchResult() {
        fragment_manual_learning_result_title.setText(viewModel.failTitleResId)
        fragment_manual_learning_result_body.setText(viewModel.failBodyResId)
        fragment_manual_learning_result_button.setText(viewModel.failButtonResId)
        (fragment_manual_learning_result_button).clicks()
                .subscribe {
                    coordinator.onGotoManualLearningRetry()
                }
    }

    // Differs from showNoMatchResult only in its body text; the button likewise leads to a retry.
    private fun showTooMuchNoiseResult() {
        fragment_manual_learning_result_title.setText(viewModel.failTitleResId)
        fragment_manual_learning_result_body.setText(viewModel.tooMuchNoiseFailBodyResId)
        fragment_manual_learning_result_button.setText(viewModel.failButtonResId)
        (fragment_manual_learning_result_button).clicks()
                .subscribe {
                    coordinator.onGotoManualLearningRetry()
                }
    }
}
