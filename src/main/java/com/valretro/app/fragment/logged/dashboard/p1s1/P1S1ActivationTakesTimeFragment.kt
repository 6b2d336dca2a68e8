/*
 * Shows a progress-bar screen with a title, body and a yes/no answer list about activation taking
 * time, and sends the chosen answer to a P1S1ConfigurationCoordinator. onCreateView builds the
 * coordinator and gives it the fragment's progress model before inflating the layout.
 * initBehaviour then builds the view model from the answer enum and the progress view's back and
 * continue streams. Continue dispatches on the selected answer, and back calls coordinator.goBack.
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

class P1S1ActivationTakesTimeFragment : BaseConfigurationFlowFragment<P1S1ActivationTakesTimeAnswerEnumModel, P1S1ActivationTakesTimeFragmentNavigationCoordinator>() {
    /**
     * The lambda reads coordinator only when cancel is triggered, so it depends on onCreateView
     * having assigned it first.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.p1s1_module_configuration_cancel_message

    companion object {
        val TAG: String = toString()
        /**
         * The progress set here is handed to the coordinator in onCreateView, so the screen shows
         * whatever step the caller passes.
         */
        fun newInstance(progress: GenericProgressModel) = P1S1ActivationTakesTimeFragment().apply {
            this.progress = progress
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // A new coordinator is created on every view creation, and it takes its progress model
        // from the fragment.
        this.coordinator = P1S1ConfigurationCoordinator(activity as BaseActivity)
            .apply {
                progressModel = this@P1S1ActivationTakesTimeFragment.progress
            }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Both streams come from the same progress view, which is looked up twice; the method
        // lambda redraws the answer list whenever the view model calls it.
        this.viewModel = BaseConfigurationViewModel(
            method = { adapter.notifyDataSetChanged() },
            titleResId = R.string.p1s1_module_dashboard_activation_takes_time_title,
            bodyResId = R.string.p1s1_module_dashboard_activation_takes_time_body,
            values = P1S1ActivationTakesTimeAnswerEnumModel.values(),
            observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges,
            observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges
        )
        // Runs only after viewModel is assigned just above.
        initViewModel()

        // The safe call means no continue handling is set up when the progress view supplies no
        // stream.
        viewModel.observeContinueChanges?.subscribe {
            // With no answer selected (null), the else branch does nothing, so tapping continue
            // leaves the user on this screen.
            when (selected) {
                P1S1ActivationTakesTimeAnswerEnumModel.YES -> coordinator.didTapYesOnActivationTakesTime()
                P1S1ActivationTakesTimeAnswerEnumModel.NO -> coordinator.didTapNoOnActivationTakesTime()
                else -> {}
            }
        }

        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    override val showCancelButton: Boolean
        get() = true
}
