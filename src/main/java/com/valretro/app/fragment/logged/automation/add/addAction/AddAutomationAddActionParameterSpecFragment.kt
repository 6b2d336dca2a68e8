/*
 * Lets the user fill in the configuration properties of an automation action's smart
 * configuration, shown as a recycler list, before the add-action flow moves on. newInstance fills
 * the saved-state fields, onCreateView builds the coordinator from them, initViews wires the list
 * and sets the continue button, and initBehaviour creates the view model and subscribes to its
 * back and continue streams. Cell edits arrive through the listener methods, are stored on the
 * matching property, and re-run the required-value check. On continue the filled values are copied
 * into action.smart.properties and the action is passed to the coordinator.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinator
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.automation.add.addaction.AddAutomationAddActionParameterSpecViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationAddActionParameterSpecFragment : BaseFlowFragment<AddAutomationAddActionParameterSpecViewModel>(),
        AddAutomationAddActionParameterSpecListener {

    // Must be set by newInstance or restored from saved state before the view, behaviour and edit
    // methods run, since they all read it and an unset lateinit throws.
    @com.evernote.android.state.State
    lateinit var action: AutomationActionModel
    @com.evernote.android.state.State
    var automation: AutomationModel? = null
    @com.evernote.android.state.State
    var automationScene: AutomationSceneModel? = null
    @com.evernote.android.state.State
    var type: AddAutomationAddActionCoordinatorTypeEnumModel? = null

    //Adapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private val adapter: GeneralCardAdapter = GeneralCardAdapter()

    // Assigned only in onCreateView, so cancelMethod and the subscriptions in initBehaviour throw
    // if they run before the view has been created.
    lateinit var coordinator: AddAutomationAddActionParameterSpecNavigationCoordinator

    // Part of saved state, so the coordinator rebuilt after recreation keeps the flow.
    @com.evernote.android.state.State
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    override val cancelMethod: (() -> Unit)? = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Rebuilt on every view creation from the saved-state fields, so after recreation the
        // coordinator gets the restored automation, scene, type and flowType.
        coordinator = AddAutomationAddActionCoordinator((activity as BaseActivity), flowType = flowType).apply {
            this.addAutomationAddActionProgress = progress
            this.coordinatorAutomation = automation
            this.coordinatorAutomationScene = automationScene
            this.addAutomationAddActionType = type
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        //Progress
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        //Adapter
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        //Button
        general_fragment_progress_with_recyclerview_progress.enableRightButton(false)

        //Empty Error
        general_fragment_progress_with_recyclerview_error.visibility(false)

        // Sets the continue button from the current values, so an action whose required properties
        // are already filled starts enabled.
        checkRequiredValues()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel = AddAutomationAddActionParameterSpecViewModel(action.smart?.configurationProperties,
                action, this,
                observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges,
                observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        )
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.setAdapter(adapter)
        general_fragment_progress_with_recyclerview_recyclerview.hasContent(true)

        // Properties are rebuilt before the hand-off so the coordinator receives the action with
        // the entered values already in smart.properties.
        viewModel?.observeContinueChanges?.subscribe {
            buildProperties()
            coordinator.didSetParameterSpecs(action)
        }

        viewModel?.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    // Each configuration property with a value becomes one ConfigurationPropertyModel holding that
    // single value, and properties without a value are skipped. The new list replaces
    // smart.properties outright, so three properties with two filled give a list of two.
    private fun buildProperties() {
        val properties = ArrayList<ConfigurationPropertyModel>()
        action.smart?.configurationProperties?.forEach {
            val value = it.value ?: return@forEach
            ConfigurationPropertyModel(it, listOf(value)).apply {
                properties.add(this)
            }
        }
        // Nothing is assigned when smart is null.
        action.smart?.properties = properties
    }

    override fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        storeChangedValue(propertySpec, ConfigurationPropertyValueModel(string = value))
    }

    override fun updateIntegerCell(propertySpec: ConfigurationPropertySpecModel, value: Int) {
        storeChangedValue(propertySpec, ConfigurationPropertyValueModel(integer = value))
    }

    // Matches the spec to a configuration property by name, taking the first match, and stores the
    // value there; the required check then runs again so the continue button follows each edit.
    private fun storeChangedValue(propertySpec: ConfigurationPropertySpecModel, propertyValue: ConfigurationPropertyValueModel) {
        action.smart?.configurationProperties?.indexOfFirst {
            it.name == propertySpec.name
        }?.let {
            action.smart?.configurationProperties?.get(it)?.value = propertyValue
        }

        checkRequiredValues()
    }

    // Counts required properties that still have no value, treating a null required flag as
    // optional. With two required properties and one filled the count is 1 and continue stays off;
    // a missing smart configuration or list counts 0 and enables it.
    private fun checkRequiredValues() {
        val requiredValues = action.smart?.configurationProperties?.filter {
            val value = it.required ?: false
            value && it.value == null
        }?.size ?: 0

        general_fragment_progress_with_recyclerview_progress.enableRightButton(requiredValues == 0)
    }

    companion object {
        val TAG = toString()

        /**
         * Defaults leave automation, scene and type null and flowType DEFAULT; action has no
         * default and must always be passed.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel? = null, automationScene: AutomationSceneModel? = null, type: AddAutomationAddActionCoordinatorTypeEnumModel? = null,
                        action: AutomationActionModel, flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT): AddAutomationAddActionParameterSpecFragment {
            return AddAutomationAddActionParameterSpecFragment().apply {
                this.progress = progress
                this.automation = automation
                this.automationScene = automationScene
                this.type = type
                this.action = action
                this.flowType = flowType
            }
        }
    }
}
