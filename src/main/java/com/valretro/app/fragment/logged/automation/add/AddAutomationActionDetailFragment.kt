/*
 * Edits one automation action shown as a card list, writing each user choice into the shared
 * `action` object and then either saving it to the server or only redrawing the list.
 * `newInstance` stores the automation or scene, the action and the flow type, and picks the target
 * type from whether a scene was given. `onCreateView` must run before `initBehaviour`, because the
 * view model is built from the coordinator created there. Update methods change `action` in place
 * and most then call `updateAction`. In the EDIT_ACTION flow, `updateAction` sends the action to
 * the automation or scene endpoint and redraws from the reply; in every other flow it only
 * rebuilds the view model and adapter. Deletion splits on the flow type in the same way.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationActionDurationEnumModel
import com.valretro.app.model.automation.AutomationActionDurationQuestionEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationPossibleActionSmartModel
import com.valretro.app.model.automation.AutomationPossibleActionStatefulModel
import com.valretro.app.model.automation.AutomationPossibleActionSwitchableModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteAutomationAction
import com.valretro.app.service.api.method.deleteAutomationSceneAction
import com.valretro.app.service.api.method.updateAutomationAction
import com.valretro.app.service.api.method.updateAutomationSceneAction
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.TimeUnitEnumModel
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.viewmodel.automation.add.AddAutomationActionDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class AddAutomationActionDetailFragment : BaseValretroFragment(), AddAutomationActionDetailFragmentListener {

    companion object {
        /**
         * `toString()` here is the companion object's own, so the tag is that object's default
         * string rather than a fixed literal.
         */
        val TAG: String = toString()
        fun newInstance(automation: AutomationModel?, automationScene: AutomationSceneModel?, action: AutomationActionModel, flowType: AutomationFlowTypeEnumModel?): AddAutomationActionDetailFragment {
            val fragment = AddAutomationActionDetailFragment()
            fragment.automation = automation
            fragment.automationScene = automationScene
            // Any non-null scene selects AUTOMATION_SCENE, even when an automation is also passed,
            // so every later network call goes to the scene endpoints.
            fragment.type = when (automationScene) {
                null -> AddAutomationActionDetailTypeEnumModel.AUTOMATION
                else -> AddAutomationActionDetailTypeEnumModel.AUTOMATION_SCENE
            }
            fragment.action = action
            fragment.flowType = flowType
            return fragment
        }
    }

    // lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This requires the host activity to be a `BaseActivity`; the coordinator must exist
        // before `initBehaviour` hands it to the view model.
        coordinator = AddAutomationCoordinator(activity as BaseActivity, flowType)
        return inflater.inflate(R.layout.fragment_add_automation_action_detail, container, false)
    }

    var automation: AutomationModel? = null
    var automationScene: AutomationSceneModel? = null
    lateinit var coordinator: AddAutomationActionDetailFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var type: AddAutomationActionDetailTypeEnumModel
    lateinit var action: AutomationActionModel
    /**
     * `newInstance` overwrites this default, possibly with null; only EDIT_ACTION makes updates
     * and deletes reach the server.
     */
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT
    lateinit var viewModel: AddAutomationActionDetailViewModel
    /**
     * The adapter lives as long as the fragment; its items are replaced as a whole, followed by a
     * full refresh, each time the view model rebuilds.
     */
    private val adapter = GeneralCardAdapter()

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_add_automation_action_detail_list).layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_add_automation_action_detail_list).adapter = adapter
    }

    // behaviour
    override fun initBehaviour() {
        super.initBehaviour()

        // The fragment passes itself as the listener, so callbacks from the cells, such as
        // `updateCustomDuration`, come back here; `coordinator` and `action` must already be set.
        viewModel = AddAutomationActionDetailViewModel(coordinator, this, action)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    /**
     * This writes the preset's seconds onto the switch or state part; other action types keep
     * their data but still go on to the redraw or save below.
     */
    fun updateActionDuration(selected: AutomationActionDurationEnumModel) {
        when (action.type) {
            AutomationActionTypeEnumModel.SWITCH -> action.switchable?.seconds = selected.seconds
            AutomationActionTypeEnumModel.STATE -> action.stateful?.seconds = selected.seconds
            else -> {}
        }

        when (selected) {
            // CUSTOM only rebuilds the list and never saves; the value is saved later, when
            // `updateCustomDurationToCloud` or `updateTimeUnit` calls `updateAction`.
            AutomationActionDurationEnumModel.CUSTOM -> updateViewModel(action)
            else -> updateAction(action)
        }
    }

    fun updateDurationQuestion(selected: AutomationActionDurationQuestionEnumModel) {
        // Any answer other than UNLIMITED_DURATION starts from the MIN_5 preset's seconds.
        val seconds = when (selected) {
            AutomationActionDurationQuestionEnumModel.UNLIMITED_DURATION -> AutomationActionDurationEnumModel.UNLIMITED.seconds
            else -> AutomationActionDurationEnumModel.MIN_5.seconds
        }

        when (action.type) {
            AutomationActionTypeEnumModel.SWITCH -> action.switchable?.seconds = seconds
            AutomationActionTypeEnumModel.STATE -> {
                action.stateful?.seconds = seconds
                // For state actions, the return state is cleared whenever the duration question is
                // answered.
                action.stateful?.returnState = null
            }
            else -> {}
        }

        updateAction(action)
    }

    /**
     * Only the value and display value are copied from the chosen option; the stored seconds are
     * kept. If the action has no switchable part, nothing changes, but `updateAction` still runs.
     */
    fun updateSwitchable(switchable: AutomationPossibleActionSwitchableModel) {
        val seconds = action.switchable?.seconds
        action.switchable?.value = switchable.value
        action.switchable?.displayValue = switchable.displayValue
        action.switchable?.seconds = seconds

        updateAction(action)
    }

    fun updateStateful(stateful: AutomationPossibleActionStatefulModel, stateActionType: StateActionTypeEnumModel) {
        // INITIAL_ACTION fills the state and display value, while RETURN_ACTION fills the separate
        // return fields, so each choice keeps the other intact.
        when (stateActionType) {
            StateActionTypeEnumModel.INITIAL_ACTION -> {
                action.stateful?.state = stateful.state
                action.stateful?.displayValue = stateful.displayValue
            }
            StateActionTypeEnumModel.RETURN_ACTION -> {
                action.stateful?.returnState = stateful.state
                action.stateful?.returnDisplayValue = stateful.displayValue
            }
        }

        updateAction(action)
    }

    /**
     * This copies the chosen option's name and configuration, then rebuilds the properties with
     * one entry per configuration property. For example, configurations [percentageLimit, x] give
     * the properties [(percentageLimit, [100]), (x, [])].
     */
    fun updateSmart(smart: AutomationPossibleActionSmartModel) {
        // update name & display name
        action.smart?.name = smart.name
        action.smart?.displayName = smart.displayName

        // configurations
        action.smart?.configurationProperties = smart.configurationProperties.toMutableList()

        // properties
        val properties = ArrayList<ConfigurationPropertyModel>()
        // Any earlier property values are discarded; only "percentageLimit" receives a default
        // integer value, and every other property starts with an empty list.
        action.smart?.configurationProperties?.forEach {
            var values: List<ConfigurationPropertyValueModel> = emptyList()
            if (it.name == "percentageLimit")
                values = listOf(ConfigurationPropertyValueModel(null, 100))
            properties.add(ConfigurationPropertyModel(it, values))
        }
        action.smart?.properties = properties

        updateAction(action)
    }

    // AddAutomationActionDetailFragmentListener
    @Suppress("MagicNumber")
    override fun updateCustomDuration(customDuration: Int) {
        // The number is read in the view model's current unit, so 2 with MINUTES becomes 120
        // seconds. This only changes the local action and sends nothing.
        val seconds = calculateTimeInSeconds(viewModel.currentTimeUnit, customDuration)

        when (action.type) {
            AutomationActionTypeEnumModel.SWITCH -> action.switchable?.seconds = seconds
            AutomationActionTypeEnumModel.STATE -> action.stateful?.seconds = seconds
            else -> {}
        }
    }

    override fun updateCustomDurationToCloud() {
        updateAction(action)
    }

    /**
     * The alert asks for confirmation first. In EDIT_ACTION the server delete runs, and navigation
     * happens only on success; otherwise every equal action is removed from the local list and
     * navigation happens at once.
     */
    override fun deleteAction(action: AutomationActionModel) {
        showAlertDialog(R.string.automation_action_detail_delete_message,
            positiveMethod = {
                if (flowType == AutomationFlowTypeEnumModel.EDIT_ACTION) {
                    when (type) {
                        AddAutomationActionDetailTypeEnumModel.AUTOMATION -> deleteActionOnAutomation(action)
                        AddAutomationActionDetailTypeEnumModel.AUTOMATION_SCENE -> deleteActionOnAutomationScene(action)
                    }
                } else {
                    when (type) {
                        // For automations, the action list lives on the automation's scene, not on
                        // the automation itself.
                        AddAutomationActionDetailTypeEnumModel.AUTOMATION -> automation?.scene?.actions?.removeAll { it == action }
                        AddAutomationActionDetailTypeEnumModel.AUTOMATION_SCENE -> automationScene?.actions?.removeAll { it == action }
                    }
                    coordinator.didDeleteConnectedDevice()
                }
            }
        )
    }

    override fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String) {
        // Only the first property whose spec matches gets a single text value; if none matches,
        // nothing changes, yet `updateAction` still runs.
        action.smart?.properties?.firstOrNull { it.spec == propertySpec }?.values = listOf(ConfigurationPropertyValueModel(value))

        updateAction(action)
    }

    override fun updateIntegerCell(propertySpec: ConfigurationPropertySpecModel, value: Int) {
        action.smart?.properties?.firstOrNull { it.spec == propertySpec }?.values = listOf(ConfigurationPropertyValueModel(null, value))

        updateAction(action)
    }

    // networking
    private fun deleteActionOnAutomation(action: AutomationActionModel) {
        // `bindToLifecycle` ties the request to this fragment's lifecycle. A failure shows a
        // snackbar only while the view still exists, and the screen stays open.
        safeLet(automation?.id, action.id) { automationId, actionId ->
            ValretroApi.instance.deleteAutomationAction(ValretroPreferenceModel.activeServiceLocation.id, automationId, actionId).bindToLifecycle(this).subscribe(
                {
                    coordinator.didDeleteConnectedDevice()
                },
                { error ->
                    view?.let { showSnackBar(error, it, R.string.automation_detail_delete_message_error, duration = -1) }
                }
            )
        }
    }

    private fun deleteActionOnAutomationScene(action: AutomationActionModel) {
        safeLet(automationScene?.id, action.id) { automationSceneId, actionId ->
            ValretroApi.instance.deleteAutomationSceneAction(ValretroPreferenceModel.activeServiceLocation.id, automationSceneId.toString(), actionId).bindToLifecycle(this).subscribe(
                {
                    coordinator.didDeleteConnectedDevice()
                },
                { error ->
                    view?.let { showSnackBar(error, it, R.string.automation_detail_delete_message_error, duration = -1) }
                }
            )
        }
    }

    /**
     * Every user edit passes through this single branch on the flow type.
     */
    private fun updateAction(action: AutomationActionModel) {
        if (flowType == AutomationFlowTypeEnumModel.EDIT_ACTION)
            updateActionToCloud(action)
        else
            updateViewModel(action)
    }

    private fun updateActionToCloud(updatedAction: AutomationActionModel) {
        when (type) {
            AddAutomationActionDetailTypeEnumModel.AUTOMATION -> updateActionOnAutomation(updatedAction)
            AddAutomationActionDetailTypeEnumModel.AUTOMATION_SCENE -> updateActionOnAutomationScene(updatedAction)
        }
    }

    private fun updateActionOnAutomation(updatedAction: AutomationActionModel) {
        // The ids come from the `action` field, not from the argument; every caller in this class
        // passes that same object.
        safeLet(automation?.id, action.id) { automationId, actionId ->
            ValretroApi.instance.updateAutomationAction(ValretroPreferenceModel.activeServiceLocation.id, automationId, actionId, updatedAction).bindToLifecycle(this).subscribe(
                {
                    // The server reply replaces the local action, but the smart properties are
                    // copied back from the sent action, so the values built locally survive the
                    // replacement.
                    action = it
                    action.smart?.properties = updatedAction.smart?.properties
                    updateViewModel(action)
                },
                { error ->
                    view?.let { showSnackBar(error, it, R.string.automation_action_detail_update_error_message, duration = -1) }
                }
            )
        }
    }

    private fun updateActionOnAutomationScene(updatedAction: AutomationActionModel) {
        safeLet(automationScene?.id, action.id) { automationSceneId, actionId ->
            ValretroApi.instance.updateAutomationSceneAction(ValretroPreferenceModel.activeServiceLocation.id, automationSceneId.toString(), actionId, updatedAction).bindToLifecycle(this).subscribe(
                {
                    // The scene path repeats the automation path: the reply becomes the action,
                    // the sent smart properties are restored onto it, and the list is redrawn.
                    action = it
                    action.smart?.properties = updatedAction.smart?.properties
                    updateViewModel(action)
                },
                { error ->
                    view?.let { showSnackBar(error, it, R.string.automation_action_detail_update_error_message, duration = -1) }
                }
            )
        }
    }

    // Internal updates
    @Suppress("MagicNumber")
    private fun calculateTimeInSeconds(timeUnit: TimeUnitEnumModel, duration: Int): Int {
        // This converts to seconds by the unit's factor, for example 3 HOURS gives 10800.
        return when (timeUnit) {
            TimeUnitEnumModel.HOURS -> duration * 3600
            TimeUnitEnumModel.MINUTES -> duration * 60
            TimeUnitEnumModel.SECONDS -> duration
        }
    }

    /**
     * The duration is stored in the new unit and saved first, then the view model switches units
     * and rebuilds from its own state. In EDIT_ACTION, the server reply triggers another redraw
     * later.
     */
    fun updateTimeUnit(timeUnit: TimeUnitEnumModel, duration: Int) {
        val seconds = calculateTimeInSeconds(timeUnit, duration)

        // update the seconds data
        when (action.type) {
            AutomationActionTypeEnumModel.SWITCH -> action.switchable?.seconds = seconds
            AutomationActionTypeEnumModel.STATE -> action.stateful?.seconds = seconds
            else -> {}
        }

        updateCustomDurationToCloud()
        viewModel.currentTimeUnit = timeUnit
        viewModel.rebuild()
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    /**
     * The list is rebuilt from the given action, so the screen shows that object even if it
     * differs from the `action` field.
     */
    internal fun updateViewModel(action: AutomationActionModel) {
        viewModel.rebuild(action)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }
}
