/*
 * Shows the add-automation step where the user picks a presence or absence option for the
 * automation's activity, chosen from all AutomationPresenceAbsenceEnumModel values in a list under
 * a progress header. newInstance hands the shared automation, progress and flow type to the
 * fragment. onCreateView restores flowType and builds the AddAutomationCoordinator with it.
 * initBehaviour binds the current choice to a BaseConfigurationViewModel and wires up the progress
 * view's continue and back streams. On continue, the selection is written into
 * automation.activity.type before the coordinator advances, so the next step sees the edited
 * model.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.automation.AutomationActivityModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationPresenceAbsenceEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class AddAutomationCategoryActivityWhenFragment :
    BaseConfigurationFlowFragment<AutomationPresenceAbsenceEnumModel, AddAutomationCoordinator>() {

    companion object {
        /**
         * This calls toString() on the companion object, so the text is that object's default
         * string (class name plus identity hash), not a bare class name.
         */
        val TAG: String = AddAutomationCategoryActivityWhenFragment.toString()

        private const val KEY_FLOW_TYPE = "flowType"

        /**
         * The values go into properties, not fragment arguments. After recreation, automation
         * comes back through the $$StateSaver class and flowType through onSaveInstanceState.
         */
        fun newInstance(
            progress: GenericProgressModel,
            automation: AutomationModel,
            flowType: AutomationFlowTypeEnumModel?
        ): AddAutomationCategoryActivityWhenFragment {
            val fragment = AddAutomationCategoryActivityWhenFragment().apply {
                this.progress = progress
                this.automation = automation
                this.flowType = flowType
            }
            return fragment
        }
    }

    /**
     * Must be set by newInstance or restored before initBehaviour reads it, or the access throws.
     */
    lateinit var automation: AutomationModel
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable(KEY_FLOW_TYPE, flowType)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs before the coordinator is built because the coordinator takes flowType. A
        // saved Bundle without the key leaves flowType null, not DEFAULT.
        savedInstanceState?.let {
            flowType = it.getSerializable(KEY_FLOW_TYPE) as? AutomationFlowTypeEnumModel
        }
        coordinator =
            AddAutomationCoordinator(activity as BaseActivity, flowType).apply {
                addAutomationProgress = progress
            }
        return inflater.inflate(
            R.layout.general_fragment_progress_with_recyclerview,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()
        val progressView =
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
        progressView.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Makes sure an activity object exists, so the write through automation.activity?.type on
        // continue is not skipped.
        if (automation.activity == null) {
            automation.activity = AutomationActivityModel()
        }
        selected = automation.activity?.type
        viewModel =
            BaseConfigurationViewModel(
                selected,
                { adapter.notifyDataSetChanged() },
                R.string.automation_when_title,
                bodyResId = automation.type?.descriptionResId,
                values = AutomationPresenceAbsenceEnumModel.values(),
                observeBackChanges = (view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)).observeBackChanges,
                observeContinueChanges = (view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)).observeContinueChanges
            )
        initViewModel()
        viewModel.observeContinueChanges?.subscribe {
            automation.activity?.type = selected
            coordinator.didTapNextOnCategoryActivityWhen(automation)

        }
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.output_module_add_cancel_message
}
