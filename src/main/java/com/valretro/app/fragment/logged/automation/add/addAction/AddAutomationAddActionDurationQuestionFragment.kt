/*
 * Shows a question screen asking whether a new automation action runs for a limited or an
 * unlimited duration, and hands the answer to an automation coordinator. A caller builds it
 * through newInstance, which fills the state fields. onCreateView then builds the coordinator from
 * those fields, and initBehaviour connects a configuration view model to the progress view's back
 * and continue streams. On continue, a limited answer passes the action on untouched, while an
 * unlimited answer first writes -1 seconds into the action's switch or state part. The matching
 * state saver writes the @State fields to the saved-instance bundle and reads them back.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinator
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.automation.AutomationActionDurationQuestionEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class AddAutomationAddActionDurationQuestionFragment :
        BaseConfigurationFlowFragment<AutomationActionDurationQuestionEnumModel, AddAutomationAddActionDurationQuestionFragmentNavigationCoordinator>() {

    companion object {
        val TAG: String = toString()

        /**
         * Copies each argument straight onto the new fragment's fields. A null flowType here
         * replaces the field's DEFAULT starting value.
         */
        fun newInstance(
                progress: GenericProgressModel,
                automation: AutomationModel?,
                automationScene: AutomationSceneModel?,
                type: AddAutomationAddActionCoordinatorTypeEnumModel?,
                action: AutomationActionModel,
                flowType: AutomationFlowTypeEnumModel?
        ): AddAutomationAddActionDurationQuestionFragment {
            val fragment = AddAutomationAddActionDurationQuestionFragment()
            fragment.progress = progress
            fragment.automation = automation
            fragment.automationScene = automationScene
            fragment.type = type
            fragment.action = action
            fragment.flowType = flowType

            return fragment
        }
    }

    @State
    var automation: AutomationModel? = null

    @State
    var automationScene: AutomationSceneModel? = null

    @State
    var type: AddAutomationAddActionCoordinatorTypeEnumModel? = null

    /**
     * Must be set by newInstance or restored by the state saver before the continue handler reads
     * it, or access throws.
     */
    @State
    lateinit var action: AutomationActionModel

    /**
     * Wrapped in a lambda so the coordinator is only read when cancel fires, after onCreateView
     * has assigned it.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    override val showCancelButton: Boolean = true

    @State
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt on each view creation from the current fields, so a restored
        // fragment gets one built from the restored automation, scene, type and flow type. The
        // host activity must be a BaseActivity or the cast throws.
        coordinator = AddAutomationAddActionCoordinator(activity = (activity as BaseActivity), coordinatorAutomation = automation, flowType = flowType).also {
            it.addAutomationAddActionProgress = progress
            it.coordinatorAutomation = automation
            it.coordinatorAutomationScene = automationScene
            it.addAutomationAddActionType = type
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The selection callback redraws the list and swaps the progress content: the passed
        // progress for a limited duration, or a fixed GenericProgressModel(1,1) for an unlimited
        // one. The back and continue streams come from the progress view in the inflated layout.
        viewModel = BaseConfigurationViewModel(selected, { selection ->
            adapter.notifyDataSetChanged()

            when(selection) {
                AutomationActionDurationQuestionEnumModel.LIMITED_DURATION -> (view?.findViewById<View>(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView).updateWithGenericProgressViewContent(progress)
                AutomationActionDurationQuestionEnumModel.UNLIMITED_DURATION -> (view?.findViewById<View>(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView).updateWithGenericProgressViewContent(GenericProgressModel(1,1))
            }
        }, R.string.automation_add_action_duration_question_title, null, R.string.automation_add_action_duration_question_body, AutomationActionDurationQuestionEnumModel.values(), null, null, null, (view?.findViewById<View>(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView).observeBackChanges, (view?.findViewById<View>(R.id.general_fragment_progress_with_recyclerview_progress) as GenericProgressView).observeContinueChanges)
        initViewModel()

        viewModel.observeContinueChanges?.subscribe {
            // Reads the fragment's current selected value, so a null selection makes the continue
            // press do nothing.
            when(selected) {
                AutomationActionDurationQuestionEnumModel.LIMITED_DURATION -> coordinator.didSelectLimitedDuration(action)
                AutomationActionDurationQuestionEnumModel.UNLIMITED_DURATION -> {
                    // -1 seconds marks an action without a time limit
                    when(action.type) {
                        // With ?. a null switch or state part is skipped, yet the coordinator is
                        // still notified below. Other action types keep their seconds.
                        AutomationActionTypeEnumModel.SWITCH -> action.switchable?.seconds = -1
                        AutomationActionTypeEnumModel.STATE -> action.stateful?.seconds = -1
                        else -> {}
                    }

                    coordinator.didSelectUnlimitedDuration(action)
                }
                else -> {}
            }
        }

        // Back presses go straight to the coordinator whatever is selected.
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }
}
