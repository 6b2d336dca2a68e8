/*
 * Shows the step of an add-scene flow where the user types a scene name, and hands the named scene
 * to a navigation coordinator. onCreateView builds the coordinator from the host activity and the
 * flow progress. initViews builds the view model from the text field's change stream and the
 * progress bar's back and continue streams. initBehaviour subscribes to those streams. Both
 * progress and automationScene must be set through newInstance before the view is created.
 */
package com.valretro.app.fragment.logged.automation.automationscenes.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.automation.automationscenes.add.AddAutomationSceneNameViewModel

class AddAutomationSceneNameFragment : BaseFlowFragment<AddAutomationSceneNameViewModel>() {

    /**
     * This is the scene being built by the flow. On continue, the typed name is written into it
     * and this same object is passed on. Reading it before newInstance has set it throws.
     */
    lateinit var automationScene: AutomationSceneModel

    /**
     * It is assigned in onCreateView, so cancelMethod and the continue handler work only after the
     * view has been created.
     */
    lateinit var coordinator: AddAutomationSceneNameFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the host is not a BaseActivity. The coordinator is given the same
        // progress model that the progress view displays.
        val addAutomationCoordinator = AddAutomationCoordinator(activity as BaseActivity)
        addAutomationCoordinator.addAutomationProgress = progress

        coordinator = addAutomationCoordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        val title = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title)
        val body = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_body)
        val inputLayout = requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout)
        val textChanges = requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text)
        val editText = requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text)
        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)

        // The view model is created here rather than earlier, so initBehaviour, which reads it,
        // depends on initViews having run first.
        viewModel = AddAutomationSceneNameViewModel(textChanges.textChanges(), progressView.observeBackChanges, progressView.observeContinueChanges)

        title.setText(viewModel.titleResId)
        body.setText(viewModel.bodyResId)

        inputLayout.hint = context?.getString(viewModel.hintResId)

        // Assigning a new array replaces any input filters set in the layout, leaving only the
        // emoji filter.
        editText.filters = arrayOf(EmojiFilter())

        // Continue starts disabled and is enabled only once the validity stream emits true.
        progressView.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val inputLayout = requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout)
        val editText = requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text)
        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)

        progressView.updateWithGenericProgressViewContent(progress)

        // For each validity value the error text is always set, but it is shown only when the name
        // is invalid. The same value also toggles the continue button.
        viewModel.observeIsValidName.subscribe { isValidName ->
            inputLayout.error = getString(viewModel.errorResId)
            inputLayout.isErrorEnabled = !isValidName
            progressView.enableRightButton(isValidName)
        }

        // If the view model exposes no continue stream, nothing is subscribed and this step never
        // advances.
        viewModel.observeContinueChanges?.subscribe {
            automationScene.name = viewModel.name

            coordinator.didTapNextOnAutomationSceneName(automationScene)
        }

        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }

        // This runs after the subscriptions, so any text change it causes, such as restoring a
        // previously typed name, reaches the validity handler and sets the button state.
        editText.setText(viewModel.name)
    }

    override val cancelTextResId = R.string.automationscenes_add_cancel_message

    /**
     * The lambda reads coordinator only when invoked, so cancelling works only after onCreateView.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    companion object {
        val TAG = toString()

        /**
         * apply sets both fields right after construction, before the fragment is attached or its
         * view is created.
         */
        fun newInstance(progress: GenericProgressModel, automationScene: AutomationSceneModel) = AddAutomationSceneNameFragment().apply {
            this.progress = progress
            this.automationScene = automationScene
        }
    }

}
