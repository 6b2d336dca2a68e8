/*
 * Screen in the add-automation flow where the user chooses which input-module channel and state
 * trigger an automation. In onCreateView it builds the navigation coordinator and makes sure the
 * automation has an input-module object. In initViews it shows an empty list right away, and in
 * initBehaviour it fills the list from the installed devices and wires the back and next buttons
 * to the coordinator. The two update methods write the user's choices into the shared automation,
 * rebuild the view model's items and re-check whether the next button may be enabled.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.automation.AutomationInputModuleModel
import com.valretro.app.model.automation.AutomationInputModuleStateModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelStateModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategoryInputModuleWhenViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationCategoryInputModuleWhenFragment : BaseFlowFragment<AddAutomationCategoryInputModuleWhenViewModel>() {

    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT
    // Must be set before onCreateView runs, which reads it; newInstance does this.
    lateinit var automation: AutomationModel
    lateinit var coordinator: AddAutomationCategoryInputModuleWhenFragmentNavigationCoordinator
    private var adapter = GeneralCardAdapter()
    // The lambda reads coordinator only when cancel is invoked, so cancelling before onCreateView
    // would hit the uninitialized lateinit property.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.output_module_add_cancel_message
    private lateinit var linearLayoutManager: LinearLayoutManager

    companion object {
        val TAG = this.toString()

        /**
         * Assigns the fields directly on the new instance so they are ready when onCreateView and
         * initViews run.
         */
        fun newInstance(
            progress: GenericProgressModel,
            automation: AutomationModel,
            flowType: AutomationFlowTypeEnumModel?
        ): AddAutomationCategoryInputModuleWhenFragment {
            val fragment = AddAutomationCategoryInputModuleWhenFragment()
            fragment.progress = progress
            fragment.automation = automation
            fragment.flowType = flowType
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The hosting activity must be a BaseActivity, or this cast throws a ClassCastException.
        coordinator = AddAutomationCoordinator(activity as BaseActivity, flowType).also {
            it.addAutomationProgress = progress
        }

        // Guarantees a non-null input module, so the safe-call writes in the update methods and
        // the checks in validateNextButton act on a real object instead of silently doing nothing.
        if (automation.inputModule == null) {
            automation.inputModule = AutomationInputModuleModel()
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Set the views
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        // The next button stays disabled until validateNextButton finds all four input-module
        // fields set.
        general_fragment_progress_with_recyclerview_progress.enableRightButton(false)

        // Prepare adapters and viewmodels
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            AddAutomationDividerItemDecorator(
                general_fragment_progress_with_recyclerview_recyclerview.context
            )
        )
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        // Gives the error() call in initBehaviour's failure branch a view to show.
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        // Starts with an empty channel list so the list can render before the device request
        // returns; initBehaviour replaces this view model once data arrives.
        viewModel = AddAutomationCategoryInputModuleWhenViewModel(
            context,
            automation,
            ArrayList(),
            coordinator,
            general_fragment_progress_with_recyclerview_progress.observeBackChanges,
            general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        )
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        ValretroApi.instance.getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
            .bindToLifecycle(this)
            .subscribe({
                // Collect the configured state channels of all input modules
                val channels = arrayListOf<InputModuleInputChannelModel>()
                // Only configured STATE channels of INPUT_MODULE devices are kept. For example, a
                // module with a configured STATE channel, an unconfigured STATE channel and a
                // configured non-state channel adds one channel. Modules with no input or no
                // channels add none.
                it
                    .filter { item -> item.type == DeviceTypeEnumModel.INPUT_MODULE }
                    .forEach { module ->
                        module.input?.channels?.filter { channel ->
                            channel.isConfigured &&
                                    channel.valueType == InputModuleInputValueTypeEnumModel.STATE
                        }?.forEach { channel -> channels.add(channel) }
                    }
                // Reuses the same automation object, so selections already made survive the
                // rebuild with real channel data.
                viewModel = AddAutomationCategoryInputModuleWhenViewModel(
                    context,
                    automation,
                    channels,
                    coordinator,
                    general_fragment_progress_with_recyclerview_progress.observeBackChanges,
                    general_fragment_progress_with_recyclerview_progress.observeContinueChanges
                )
                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()
            }, { throwable ->
                general_fragment_progress_with_recyclerview_recyclerview.error(throwable)
            })

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        // These subscriptions attach to the view model current at this point, not to the one
        // created later in the API callback; both were given the same progress-view streams.
        viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnCategoryInputModuleWhen(automation)
        }
    }

    fun updateInputModuleInput(selected: InputModuleInputChannelModel) {
        // Only id, name and sensor are copied from the chosen channel. The automation is then
        // rebuilt so the list shows the new choice.
        automation.inputModule?.id = selected.id
        automation.inputModule?.name = selected.name
        automation.inputModule?.sensor = selected.sensor
        viewModel.rebuild(automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    fun updateInputModuleState(selected: InputModuleInputChannelStateModel) {
        // The stored state pairs the nested state's name, which may be null, with the selected
        // entry's own name.
        automation.inputModule?.state = AutomationInputModuleStateModel(selected.state?.name, selected.name)
        viewModel.rebuild(automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    private fun validateNextButton() {
        // Next is enabled only when id, name, sensor and state are all non-null. For example,
        // after picking a channel but no state, state is null, so the button stays disabled.
        val isValid = automation.inputModule?.id != null &&
                automation.inputModule?.name != null &&
                automation.inputModule?.sensor != null &&
                automation.inputModule?.state != null
        general_fragment_progress_with_recyclerview_progress.enableRightButton(isValid)
    }
}
