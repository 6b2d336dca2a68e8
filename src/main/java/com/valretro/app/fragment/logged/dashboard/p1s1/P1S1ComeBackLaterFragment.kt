/*
 * Shows the last P1S1 step as a fixed title and body, with a progress view whose continue action
 * ends the flow through didTapDoneOnComeBackLater. onCreateView creates the coordinator and
 * inflates the layout. initViews then builds the view model from the progress view's streams,
 * fills both text views from its resource ids, subscribes to continue, and finally pushes the
 * progress into the progress view.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.P1S1ConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.dashboard.p1s1.P1S1ComeBackLaterViewModel

class P1S1ComeBackLaterFragment : BaseFlowFragment<P1S1ComeBackLaterViewModel>() {
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.p1s1_module_configuration_cancel_message

    /**
     * Assigned in onCreateView; reading it earlier, for example from cancelMethod, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coordinator: P1S1ComeBackLaterFragmentNavigationCoordinator

    override val showCancelButton: Boolean
        get() = true

    companion object {
        val TAG: String = toString()
        fun newInstance() = P1S1ComeBackLaterFragment()
                .apply {
                    // A fixed 2 of 2 progress marks this as the final step, so the bar shows it as
                    // complete.
                    this.progress = GenericProgressModel(
                            currentStep = 2,
                            maxSteps = 2
                    )
                }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The assignment compiles only because P1S1ConfigurationCoordinator implements this
        // fragment's navigation interface.
        this.coordinator = P1S1ConfigurationCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.general_fragment_progress_with_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        this.viewModel = P1S1ComeBackLaterViewModel(
                observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view).observeBackChanges,
                observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view).observeContinueChanges
        )
        // The texts come from the view model's resource ids, so the view model has to be assigned
        // before these two lines.
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_text_title).setText(viewModel.titleResId)
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_text_body).setText(viewModel.bodyResId)

        // Only continue is handled here; the back stream is passed to the view model, but this
        // fragment does not subscribe to it.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapDoneOnComeBackLater()
        }

        // With newInstance this shows step 2 of 2.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_text_progress_view).updateWithGenericProgressViewContent(progress)
    }
}
