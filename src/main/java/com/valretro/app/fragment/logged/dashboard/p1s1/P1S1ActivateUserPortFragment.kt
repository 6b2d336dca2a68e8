/*
 * Shows one step of a flow, with a title, body, button and progress bar. onCreateView assigns a
 * P1S1ConfigurationCoordinator, which the cancel action and every tap use. initViews builds the
 * view model from the progress view's back and continue streams, then fills the text from its
 * resource IDs. The button opens the activation website through the coordinator, and the continue
 * stream reports completion.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.P1S1ConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.dashboard.p1s1.P1S1ActivateUserPortViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text_button.*

class P1S1ActivateUserPortFragment : BaseFlowFragment<P1S1ActivateUserPortViewModel>() {
    // Assigned in onCreateView; the cancel lambda and subscriptions all go through it.
    lateinit var coordinator: P1S1ActivateUserPortFragmentNavigationCoordinator

    companion object {
        val TAG = toString()

        /**
         * The progress model is set when the fragment is created, before any view exists.
         * initViews later pushes it into the progress view.
         */
        fun newInstance() = P1S1ActivateUserPortFragment().apply {
            progress = GenericProgressModel(2, 2)
        }
    }

    // The lambda reads coordinator only when invoked, so it can be created before onCreateView
    // assigns coordinator.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val cancelTextResId: Int = R.string.p1s1_module_configuration_cancel_message
    override val showCancelButton: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast throws ClassCastException if the host activity isn't a BaseActivity.
        coordinator = P1S1ConfigurationCoordinator(activity as BaseActivity)
        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text_button,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()

        // view model
        viewModel = P1S1ActivateUserPortViewModel(
            general_fragment_progress_with_image_text_progress_view.observeBackChanges,
            general_fragment_progress_with_image_text_progress_view.observeContinueChanges
        )

        // properties
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        // Text comes only from the view model's resource IDs, so changing copy means changing the
        // view model.
        general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_image_text_btn.setText(viewModel.buttonResId)

        // behaviours
        general_fragment_progress_with_image_text_btn.clicks()
            .subscribe { coordinator.didTapToOpenActivateUserPortWebsite() }
        // The safe call means nothing is subscribed if the view model exposes no continue stream.
        viewModel.observeContinueChanges?.subscribe { coordinator.didTapDoneOnActivateUserPort() }

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(
            progress
        )
    }
}
