/*
 * Shows a yes/no activation question with a progress view and a list, then sends the chosen answer
 * to a P1S1ConfigurationCoordinator. onCreateView builds the coordinator from the stored progress
 * and inflates the layout. initBehaviour then builds the view model from the answer enum and the
 * progress view's back and continue streams. Continue calls the yes or no callback, back calls
 * goBack, and cancel calls onCancel.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.P1S1ConfigurationCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class P1S1RequestActivationQuestionFragment :
    BaseConfigurationFlowFragment<P1S1RequestedActivationQuestionAnswerEnumModel, P1S1RequestActivationQuestionFragmentNavigationCoordinator>() {

    // region Creator
    companion object {
        /**
         * The progress is set before the fragment is attached, so onCreateView can pass it on to
         * the coordinator.
         */
        fun newInstance(progress: GenericProgressModel): P1S1RequestActivationQuestionFragment {
            return P1S1RequestActivationQuestionFragment().also {
                it.progress = progress
            }
        }

        val TAG = this.toString()
    }
    // endregion

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built on each view creation, and the cast fails if the host
        // activity is not a BaseActivity.
        this.coordinator =
            P1S1ConfigurationCoordinator(this.activity as BaseActivity).also { it.progressModel = this.progress }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Both streams come from the progress view in the inflated layout, so this must run after
        // onCreateView; a null view makes the cast fail.
        this.viewModel = BaseConfigurationViewModel(
            titleResId = R.string.p1s1_module_dashboard_requested_activation_title,
            bodyResId = R.string.p1s1_module_dashboard_requested_activation_body,
            values = P1S1RequestedActivationQuestionAnswerEnumModel.values(),
            method = { adapter.notifyDataSetChanged() },
            observeBackChanges = (this.view
                ?.findViewById<View>(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView).observeBackChanges,
            observeContinueChanges = (this.view
                ?.findViewById<View>(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView).observeContinueChanges
        )

        // initViewModel runs only after viewModel is assigned, because the subscriptions below
        // read it.
        this.initViewModel()

        // With no answer selected, continue does nothing.
        this.viewModel.observeContinueChanges?.subscribe {
            when (selected) {
                P1S1RequestedActivationQuestionAnswerEnumModel.YES -> coordinator.didTapYesOnRequestedActivation()
                P1S1RequestedActivationQuestionAnswerEnumModel.NO -> coordinator.didTapNoOnRequestedActivation()
                null -> {}
            }
        }

        this.viewModel.observeBackChanges?.subscribe { coordinator.goBack() }
    }
    // endregion

    override val cancelTextResId: Int = R.string.p1s1_module_configuration_cancel_message

    /**
     * The lambda reads coordinator only when it is invoked, so it can be created before
     * onCreateView has set coordinator.
     */
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    override val showCancelButton: Boolean
        get() = true
}
