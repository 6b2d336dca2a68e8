/*
 * Runs one step of a progress flow that asks for an automation's name. The fragment passes the
 * text field's changes and the progress view's back and continue taps into a view model. It shows
 * the view model's name validity on the error label and the continue button. On continue it writes
 * the name into the automation and hands it to the coordinator. In the shown code, newInstance is
 * the only place that sets progress and automation.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.automation.add.AddAutomationNameViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class AddAutomationNameFragment : BaseFlowFragment<AddAutomationNameViewModel>() {

    // Assigned in onCreateView; because it is lateinit, reading it before then throws.
    lateinit var coordinator: AddAutomationNameFragmentNavigationCoordinator
    lateinit var automation: AutomationModel
    // The lambda reads coordinator only when it runs, so creating it along with the fragment does
    // not touch the uninitialised property.
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    companion object {
        /**
         * Calls the companion object's toString, not the fragment's.
         */
        val TAG: String = toString()

        fun newInstance(progress: GenericProgressModel, automation: AutomationModel): AddAutomationNameFragment {
            return AddAutomationNameFragment().apply {
                this.progress = progress
                this.automation = automation
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built each time the view is created, and it gets this step's
        // progress; the host activity must be a BaseActivity or the cast throws.
        this.coordinator = AddAutomationCoordinator(this.activity as BaseActivity).apply {
            this.addAutomationProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model needs the live text and button streams, so it can only be built once the
        // views exist.
        viewModel = AddAutomationNameViewModel(
            general_fragment_progress_with_input_edit_text.textChanges(),
            general_fragment_progress_with_input_progress_view.observeBackChanges,
            general_fragment_progress_with_input_progress_view.observeContinueChanges
        )

        // Replaces any filters already on the field with only the emoji filter.
        general_fragment_progress_with_input_edit_text.filters = arrayOf<InputFilter>(EmojiFilter())
        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = context?.getString(viewModel.hintResId)

        // Continue stays disabled until the validity stream reports a valid name.
        general_fragment_progress_with_input_progress_view.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)

        // Every validity event sets the error text, but the error is shown only when the name is
        // invalid and continue is enabled only when it is valid.
        viewModel.observeIsValidName.subscribe {
            general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
            general_fragment_progress_with_input_layout.isErrorEnabled = !it
            general_fragment_progress_with_input_progress_view.enableRightButton(it)
        }

        // Copies the name onto the shared automation before the coordinator advances, so the next
        // step receives the entered name.
        viewModel.observeContinueChanges?.subscribe {
            automation.name = viewModel.name
            coordinator.didTapNextOnAutomationName(automation)
        }
        viewModel.observeBackChanges?.subscribe {
            this.activity?.onBackPressed()
        }

        // Runs after the subscriptions above, so they observe any emission this text change
        // causes.
        general_fragment_progress_with_input_edit_text.setText(viewModel.name)
    }
}
