/*
 * Lets the user pick a preset duration for an automation action, or choose a custom one.
 * newInstance sets the fields before the view exists, and onCreateView builds the navigation
 * coordinator from them. initBehaviour preselects the preset whose seconds match the action and
 * wires the progress view's back and continue streams into a view model. On continue, the fragment
 * either writes the preset's seconds into the action's switchable or stateful part, or hands the
 * action to a custom-duration step.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinator
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.automation.AutomationActionDurationEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class AddAutomationAddActionDurationFragment : BaseConfigurationFlowFragment<AutomationActionDurationEnumModel, AddAutomationAddActionDurationFragmentNavigationCoordinator>() {
    /**
     * Must be set by newInstance or by the state saver before initBehaviour reads it, or access
     * throws.
     */
    lateinit var action: AutomationActionModel
    var automation: AutomationModel? = null
    var automationScene: AutomationSceneModel? = null
    var type: AddAutomationAddActionCoordinatorTypeEnumModel? = null
    /**
     * The default only holds until newInstance, which overwrites it even with null.
     */
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT
    override val cancelTextResId: Int = R.string.output_module_add_cancel_message
    /**
     * The lambda reads coordinator only when it is invoked, so it still works although coordinator
     * is assigned later, in onCreateView.
     */
    override val cancelMethod: () -> (Unit) = { coordinator.onCancel() }
    override val showCancelButton: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fresh coordinator is built on every view creation from the current fields, so values
        // restored by the state saver reach it.
        val addActionCoordinator = AddAutomationAddActionCoordinator(activity as BaseActivity, flowType = flowType)
        addActionCoordinator.addAutomationAddActionProgress = progress
        addActionCoordinator.addAutomationAddActionType = type
        addActionCoordinator.coordinatorAutomation = automation
        addActionCoordinator.coordinatorAutomationScene = automationScene
        coordinator = addActionCoordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    /**
     * The preselect takes the switchable seconds first and falls back to the stateful ones. If no
     * preset has those seconds, selected stays null and nothing is preselected.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        // Preselect the duration matching the action's seconds
        selected = (action.switchable?.seconds ?: action.stateful?.seconds)?.let { seconds -> AutomationActionDurationEnumModel.allValues().find { it.seconds == seconds } }

        // Create the viewmodel
        val backChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeBackChanges
        val continueChanges = view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeContinueChanges
        viewModel = BaseConfigurationViewModel(
                value = selected,
                method = { adapter.notifyDataSetChanged(); when (it){
                    AutomationActionDurationEnumModel.CUSTOM -> view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.updateWithGenericProgressViewContent(GenericProgressModel(4, 5))
                    else -> view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.updateWithGenericProgressViewContent(GenericProgressModel(4, 4))
                }
                },
                titleResId = R.string.automation_add_action_duration_title,
                values = AutomationActionDurationEnumModel.allValues(),
                observeBackChanges = backChanges,
                observeContinueChanges = continueChanges
        )

        initViewModel()

        // Subscribe to continue button click
        viewModel.observeContinueChanges?.subscribe {
            // For CUSTOM the action is passed on with its seconds unchanged.
            if (selected == AutomationActionDurationEnumModel.CUSTOM) {
                coordinator.didSelectCustomDuration(action)
            } else {
                // Only SWITCH and STATE actions get seconds written, and only into their matching
                // part. If that part is null the safe call skips the write, and other types pass
                // through untouched.
                when (action.type) {
                    AutomationActionTypeEnumModel.SWITCH -> action.switchable?.seconds = selected?.seconds
                    AutomationActionTypeEnumModel.STATE -> action.stateful?.seconds = selected?.seconds
                    else -> {}
                }
                // The same action instance, now mutated, is handed on.
                coordinator.didSelectDuration(action)
            }
        }

        // Subscribe to back button click
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    companion object {
        /**
         * Everything is stored in plain fields rather than fragment arguments, so the state saver
         * has to carry them across recreation.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel?, automationScene: AutomationSceneModel?, type: AddAutomationAddActionCoordinatorTypeEnumModel?, action: AutomationActionModel, flowType: AutomationFlowTypeEnumModel?) = AddAutomationAddActionDurationFragment().apply {
            this.progress = progress
            this.automation = automation
            this.automationScene = automationScene
            this.type = type
            this.action = action
            this.flowType = flowType
        }

        /**
         * TAG is the companion object's toString() result, not the class name.
         */
        val TAG = this.toString()
    }
}
