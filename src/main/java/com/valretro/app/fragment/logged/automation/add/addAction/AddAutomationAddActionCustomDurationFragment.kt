/*
 * Shows a screen where the user types a number and picks a time unit to set a custom duration on
 * an automation action. On continue, the number is converted to seconds and the updated action
 * goes to a navigation coordinator. newInstance or state restore fills the fields, and
 * onCreateView builds the coordinator from them. initViews builds the view model from the text
 * field's changes and the progress view's back and continue streams, and initBehaviour subscribes
 * to those streams. The chosen unit lives in selectedTimeUnit, which updateTimeUnit changes and
 * the continue handler reads.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinator
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.util.TimeUnitEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.automation.add.addaction.AddAutomationAddActionCustomDurationViewModel
import com.valretro.app.visibility

class AddAutomationAddActionCustomDurationFragment() : BaseFlowFragment<AddAutomationAddActionCustomDurationViewModel>() {

    companion object {
        val TAG = toString()

        /**
         * Sets the fields directly before the fragment is attached; the five besides progress are
         * the ones the StateSaver writes, so they come back after recreation.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel?, automationScene: AutomationSceneModel?, type: AddAutomationAddActionCoordinatorTypeEnumModel?, action: AutomationActionModel, flowType: AutomationFlowTypeEnumModel?): AddAutomationAddActionCustomDurationFragment {
            val fragment = AddAutomationAddActionCustomDurationFragment()
            fragment.progress = progress
            fragment.automation = automation
            fragment.automationScene = automationScene
            fragment.type = type
            fragment.action = action
            fragment.flowType = flowType

            return fragment
        }
    }

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var coordinator: AddAutomationAddActionCustomDurationFragmentNavigationCoordinator

    var automation: AutomationModel? = null
    var automationScene: AutomationSceneModel? = null
    var type: AddAutomationAddActionCoordinatorTypeEnumModel? = null
    /**
     * Has no default, so it must be set by newInstance or restore before the continue handler in
     * initBehaviour runs.
     */
    lateinit var action: AutomationActionModel

    /**
     * The lambda reads coordinator only when it is invoked, so defining it before coordinator is
     * assigned works as long as cancel happens after onCreateView.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    /**
     * Read by the continue handler to scale the typed number; starts at minutes.
     */
    var selectedTimeUnit: TimeUnitEnumModel = TimeUnitEnumModel.MINUTES
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is built from the fields, so newInstance or restore must have filled
        // them before this runs.
        coordinator = AddAutomationAddActionCoordinator(activity as BaseActivity, flowType = flowType).apply {
            // Each property reference reads the fragment's current value, so the coordinator gets
            // what newInstance or restore stored.
            addAutomationAddActionProgress = ::progress.get()
            addAutomationAddActionType = ::type.get()
            coordinatorAutomation = ::automation.get()
            coordinatorAutomationScene = ::automationScene.get()
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_input_and_dropdown, container, false)
    }

    override fun initViews() {
        super.initViews()

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).updateWithGenericProgressViewContent(progress)

        // Built here because it needs the inflated views' streams; initBehaviour dereferences
        // viewModel, so that call must come after this one.
        viewModel =
                AddAutomationAddActionCustomDurationViewModel(
                        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_edit_text).textChanges(),
                        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeBackChanges,
                        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeContinueChanges)

        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title).setText(viewModel.titleResId)
        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = getString(viewModel.hintResId)
        requireView().findViewById<View>(R.id.general_fragment_progress_with_input_body).visibility(false)
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).filters = arrayOf(EmojiFilter())

        // Number-only input matches the integer conversion done on continue.
        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).inputType = InputType.TYPE_CLASS_NUMBER

        requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_dropdown_layout).hint = getString(viewModel.timeUnitHintResId)

        // A unit without a title leaves the dropdown field blank.
        selectedTimeUnit.titleResId?.let {
            requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_dropdown_edit_text).setText(it)
        }
        // The field acts as a button: a tap only asks the coordinator to open the unit picker.
        requireView().findViewById<View>(R.id.general_fragment_progress_with_input_dropdown_edit_text).clicks().subscribe {
            coordinator.onGotoSelectTimeUnit()
        }

        // Continue starts disabled and is turned on only by the validity stream below.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // On each emission the error text is set, but it shows only when the value is invalid, and
        // continue is enabled exactly when the value is valid.
        viewModel.observeIsValidCustomDuration.subscribe {
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(viewModel.errorResId)
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !it
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).enableRightButton(it)
        }

        viewModel.observeContinueChanges?.subscribe {
            // Convert the entered duration to seconds
            val seconds = when (selectedTimeUnit) {
                TimeUnitEnumModel.SECONDS -> viewModel.customDuration?.toInt()
                TimeUnitEnumModel.MINUTES -> viewModel.customDuration?.toInt()?.times(60)
                TimeUnitEnumModel.HOURS -> viewModel.customDuration?.toInt()?.times(60 * 60)
            }

            // Seconds go into the sub-model that matches the action type; a null sub-model or any
            // other type leaves the action unchanged.
            when (action.type) {
                AutomationActionTypeEnumModel.STATE -> {
                    action.stateful?.seconds = seconds
                }
                AutomationActionTypeEnumModel.SWITCH -> {
                    action.switchable?.seconds = seconds
                }
                else -> {
                }
            }
            // The action is passed on in every case, including types that received no seconds.
            coordinator.didEnterCustomDurationForAction(action)
        }

        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    /**
     * Stores the unit for the next continue and shows its title; it needs the view to exist, since
     * requireView throws otherwise.
     */
    fun updateTimeUnit(timeUnit: TimeUnitEnumModel) {
        selectedTimeUnit = timeUnit

        timeUnit.titleResId?.let {
            requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_dropdown_edit_text).setText(it)
        }
    }
}
