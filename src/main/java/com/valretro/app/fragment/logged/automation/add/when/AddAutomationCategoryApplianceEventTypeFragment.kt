/*
 * Shows the add-automation step where the user picks an appliance event type from all
 * ApplianceEventTypeEnumModel values, in a list under a progress header. It follows the same path
 * as the activity-when step. newInstance passes the automation, progress and flow type, and
 * onCreateView builds the AddAutomationCoordinator from flowType. initBehaviour then binds the
 * current event type to a BaseConfigurationViewModel wired to the progress view's continue and
 * back streams. This class writes no flowType to the Bundle, and it shows a cancel button.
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
import com.valretro.app.model.automation.ApplianceEventTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class AddAutomationCategoryApplianceEventTypeFragment :
    BaseConfigurationFlowFragment<ApplianceEventTypeEnumModel, AddAutomationCoordinator>() {

    companion object {
        val TAG: String = AddAutomationCategoryApplianceEventTypeFragment.toString()

        fun newInstance(
            progress: GenericProgressModel,
            automation: AutomationModel,
            flowType: AutomationFlowTypeEnumModel?
        ): AddAutomationCategoryApplianceEventTypeFragment {
            val fragment = AddAutomationCategoryApplianceEventTypeFragment().apply {
                this.progress = progress
                this.automation = automation
                this.flowType = flowType
            }
            return fragment
        }
    }

    lateinit var automation: AutomationModel
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The coordinator is built from whatever flowType holds at this point: the newInstance
        // value, or DEFAULT on an instance where nothing set it.
        coordinator =
            AddAutomationCoordinator(
                activity as BaseActivity,
                flowType
            ).apply {
                addAutomationProgress =
                    progress
            }
        return inflater.inflate(
            R.layout.general_fragment_progress_with_recyclerview,
            container,
            false
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // selected starts null when the automation has no appliance.
        selected = automation.appliance?.eventType
        viewModel =
            BaseConfigurationViewModel(
                selected,
                { adapter.notifyDataSetChanged() },
                R.string.automation_category_appliance_event_type_title,
                values = ApplianceEventTypeEnumModel.values(),
                observeBackChanges = (view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)).observeBackChanges,
                observeContinueChanges = (view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)).observeContinueChanges
            )
        initViewModel()
        viewModel.observeContinueChanges?.subscribe {
            // If the automation has no appliance, the write is skipped, yet the coordinator still
            // receives the automation and advances.
            automation.appliance?.eventType = selected
            coordinator.didTapNextOnCategoryApplianceEventType(automation)
        }
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    /**
     * The lambda reads coordinator only when it is invoked, so it uses the instance assigned in
     * onCreateView.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.output_module_add_cancel_message
    override val showCancelButton: Boolean = true
}
