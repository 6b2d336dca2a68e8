/*
 * Runs a multi-screen flow that builds one action and attaches it to either an automation or an
 * automation scene. start decides which of the two receives the action, creates a progress model
 * and opens the target picker. Each screen reports back through one of the implemented navigation
 * callbacks, and the coordinator picks the next screen (action list, duration question, duration,
 * custom duration or parameter specs) or finishes. All screens get the same progress object,
 * automation, scene, target kind and flow type. Finishing either posts the action to the API in
 * the ADD_ACTION flow, or appends it to the in-memory model and returns to the actions overview.
 */
package com.valretro.app.coordinator.logged.automations

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.AutomationDetailConnectedActionsFragment
import com.valretro.app.fragment.logged.automation.add.AddAutomationActionsOverviewFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionActionsFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionActionsFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionCustomDurationFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionCustomDurationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationQuestionFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionDurationQuestionFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionParameterSpecFragment
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionParameterSpecNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionTargetsFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.automation.add.addAction.AddAutomationAddActionsTargetFragment
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationActionSmartModel
import com.valretro.app.model.automation.AutomationActionTargetTypeModel
import com.valretro.app.model.automation.AutomationActionTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.automation.AutomationTargetModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addAutomationAction
import com.valretro.app.service.api.method.addAutomationSceneAction
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.util.TimeUnitEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * The automation and scene are mutable references handed to every screen; only ADD_ACTION as
 * flowType sends the result to the server, while DEFAULT and any other value edit the model
 * locally.
 */
class AddAutomationAddActionCoordinator(
    activity: BaseActivity,
    var coordinatorAutomation: AutomationModel? = null,
    var coordinatorAutomationScene: AutomationSceneModel? = null,
    val flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT
) :
    BaseCoordinator(activity), AddAutomationAddActionTargetsFragmentNavigationCoordinator,
    AddAutomationAddActionActionsFragmentNavigationCoordinator, AddAutomationAddActionDurationQuestionFragmentNavigationCoordinator,
    AddAutomationAddActionDurationFragmentNavigationCoordinator, AddAutomationAddActionCustomDurationFragmentNavigationCoordinator,
    AddAutomationAddActionParameterSpecNavigationCoordinator {

    /**
     * Created in start and shared by reference with every screen, so step changes made here are
     * seen by the screens; any callback before start would hit an uninitialized lateinit.
     */
    lateinit var addAutomationAddActionProgress: GenericProgressModel

    @State
    var addAutomationAddActionType: AddAutomationAddActionCoordinatorTypeEnumModel? = null

    override fun start() {
        super.start()

        // AUTOMATION is the default and a non-null scene overrides it, so when both are passed the
        // action goes to the scene.
        addAutomationAddActionType = AddAutomationAddActionCoordinatorTypeEnumModel.AUTOMATION
        coordinatorAutomationScene?.let {
            addAutomationAddActionType = AddAutomationAddActionCoordinatorTypeEnumModel.AUTOMATION_SCENE
        }

        addAutomationAddActionProgress = GenericProgressModel(maxSteps = 4)
        // The target picker is the first screen; every later screen is reached from its callback.
        startAddAutomationAddActionDevicesFragment()
    }

    override fun didSelectAutomationActionTarget(target: AutomationTargetModel) {
        // The shared step advances by one on each target selection, before any branching.
        addAutomationAddActionProgress.currentStep++
        val type: AutomationActionTypeEnumModel? = when (target.type) {
            AutomationActionTargetTypeModel.SWITCH, AutomationActionTargetTypeModel.PLUG -> AutomationActionTypeEnumModel.SWITCH
            AutomationActionTargetTypeModel.OUTPUT_MODULE -> AutomationActionTypeEnumModel.STATE
            AutomationActionTargetTypeModel.SMART_DEVICE, AutomationActionTargetTypeModel.SMART_SERVICE -> AutomationActionTypeEnumModel.SMART
            else -> null
        }

        val action = AutomationActionModel(type = type, target = target)

        // Targets are matched by their id string, not by the type mapped above.
        when (target.id) {
            "NOTIFICATION" -> if (target.possibleActions?.size == 1) {
                val notificationAcion = target.possibleActions?.first()
                // The smart part is created when missing so the copied fields below have somewhere
                // to go.
                if (action.smart == null) action.smart = AutomationActionSmartModel()
                action.smart?.name = notificationAcion?.smart?.name
                action.smart?.displayName = notificationAcion?.smart?.displayName
                // toMutableList gives the action its own list, so editing properties later does
                // not change the target's list.
                action.smart?.configurationProperties = notificationAcion?.smart?.configurationProperties?.toMutableList()

                // Non-empty properties need the parameter screen; an empty or null list finishes
                // right away.
                if (notificationAcion?.smart?.configurationProperties?.isNotEmpty() == true) {
                    startAddAutomationAddActionParameterSpecsFragment(action)
                } else {
                    didSetupAction(action)
                }
            } else {
                startAddAutomationAddActionActionsFragment(action)
            }

            // JUST ADD THE ACTION
            "HOME_AUTOMATION" -> didSetupAction(action)

            // SHOW ACTIONS
            else -> startAddAutomationAddActionActionsFragment(action)
        }
    }

    /**
     * RETURN_ACTION marks the second pass through the action list, reached after a duration was
     * set, so the choice finishes the action. Otherwise a SMART action with properties goes to the
     * parameter screen, a SMART action without them finishes, and every other type, null included,
     * goes to the duration question.
     */
    override fun didSelectAutomationDeviceAction(action: AutomationActionModel, stateActionType: StateActionTypeEnumModel) {
        if (stateActionType == StateActionTypeEnumModel.RETURN_ACTION) {
            didSetupAction(action)
        } else {
            when (action.type) {
                AutomationActionTypeEnumModel.SMART -> if (action.smart?.configurationProperties?.isNotEmpty() == true) {
                    startAddAutomationAddActionParameterSpecsFragment(action)
                } else {
                    didSetupAction(action)
                }
                else -> startAddAutomationAddActionDurationQuestionFragment(action)
            }
        }
    }

    /**
     * The parameter screen is the last step, so its result finishes the action.
     */
    override fun didSetParameterSpecs(action: AutomationActionModel) {
        didSetupAction(action)
    }

    private fun startAddAutomationAddActionParameterSpecsFragment(action: AutomationActionModel) {
        // Resets the step limit to the same four steps start uses before the parameter screen
        // opens.
        addAutomationAddActionProgress.maxSteps = 4
        start(
            AddAutomationAddActionParameterSpecFragment.newInstance(
                addAutomationAddActionProgress, coordinatorAutomation, coordinatorAutomationScene,
                addAutomationAddActionType, action, flowType
            ), AddAutomationAddActionParameterSpecFragment.TAG, true
        )
    }

    /**
     * Duration question answers: custom opens free entry, limited opens the preset picker and
     * unlimited finishes with no duration step.
     */
    override fun didSelectCustomDuration(action: AutomationActionModel) {
        startAddAutomationAddActionCustomDurationFragment(action)
    }

    override fun didSelectLimitedDuration(action: AutomationActionModel) {
        startAddAutomationAddActionDurationFragment(action)
    }

    override fun didSelectUnlimitedDuration(action: AutomationActionModel) {
        didSetupAction(action)
    }

    /**
     * A STATE action with more than two possible actions goes back to the action list to choose
     * the return action; for example three possible actions reopen the list, while two, or a null
     * list, finish here.
     */
    override fun didSelectDuration(action: AutomationActionModel) {
        val possibleActions = action.target?.possibleActions
        if (action.type == AutomationActionTypeEnumModel.STATE && (possibleActions != null && possibleActions.size > 2)) {
            startAddAutomationAddActionActionsFragment(action, StateActionTypeEnumModel.RETURN_ACTION)
        } else {
            didSetupAction(action)
        }
    }

    /**
     * Shows every TimeUnitEnumModel value in a bottom sheet titled from resources and feeds the
     * pick to the open custom-duration screen.
     */
    override fun onGotoSelectTimeUnit() {
        SelectBottomSheetFragment.newInstance(
            R.string.automation_action_duration_custom_time_unit_title,
            TimeUnitEnumModel.values(), coordinator = object :
                SelectBottomSheetFragmentNavigationCoordinator<TimeUnitEnumModel> {

                // The custom-duration screen is looked up by tag; the safe cast makes the update a
                // no-op if it is not found, and the sheet is dismissed in either case.
                override fun onUpdate(selected: TimeUnitEnumModel) {
                    (activity.supportFragmentManager
                        .findFragmentByTag(AddAutomationAddActionCustomDurationFragment.TAG) as? AddAutomationAddActionCustomDurationFragment)?.updateTimeUnit(selected)

                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            })
            .show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    /**
     * Unlike didSelectDuration, a custom duration on a STATE action returns to the action list
     * whatever the number of possible actions.
     */
    override fun didEnterCustomDurationForAction(action: AutomationActionModel) {
        if (action.type == AutomationActionTypeEnumModel.STATE) {
            startAddAutomationAddActionActionsFragment(action, StateActionTypeEnumModel.RETURN_ACTION)
        } else {
            didSetupAction(action)
        }
    }

    /**
     * Routes the finished action to the receiver chosen in start; a null target kind, or a null
     * model for that kind, drops the action with no navigation.
     */
    private fun didSetupAction(action: AutomationActionModel) {
        when (addAutomationAddActionType) {
            AddAutomationAddActionCoordinatorTypeEnumModel.AUTOMATION -> coordinatorAutomation?.let {
                didSetupAction(it, action)
            }
            AddAutomationAddActionCoordinatorTypeEnumModel.AUTOMATION_SCENE -> coordinatorAutomationScene?.let {
                didSetupAction(it, action)
            }
            else -> {
            }
        }
    }

    /**
     * In the ADD_ACTION flow the action is sent only when the automation has an id; the call is
     * bound to the activity lifecycle and, on success, pops back to the connected-actions screen.
     * An error is only printed, so the user stays on the current screen.
     */
    private fun didSetupAction(automation: AutomationModel, action: AutomationActionModel) {
        if (flowType == AutomationFlowTypeEnumModel.ADD_ACTION) {
            automation.id?.let {
                ValretroApi.instance.addAutomationAction(ValretroPreferenceModel.activeServiceLocation.id, it, action)
                    .bindToLifecycle(activity)
                    .subscribe({ backTo(AutomationDetailConnectedActionsFragment.TAG) }, {
                        it.printStackTrace()
                    })
            }
        } else {
            // The local flow creates the actions list on first use; if the automation has no
            // scene, both this line and the add do nothing.
            if (automation.scene?.actions == null) automation.scene?.actions = ArrayList()
            automation.scene?.actions?.add(action)

            (find(AddAutomationActionsOverviewFragment.TAG) as AddAutomationActionsOverviewFragment).automation = automation

            // The overview screen receives the updated automation just before the stack is popped
            // back to it, so it shows the new action.
            backTo(AddAutomationActionsOverviewFragment.TAG)
        }
    }

    /**
     * Scene variant of the overload above: the server call needs the scene id, and the local flow
     * adds straight to the scene's own actions list.
     */
    private fun didSetupAction(automationScene: AutomationSceneModel, action: AutomationActionModel) {
        if (flowType == AutomationFlowTypeEnumModel.ADD_ACTION) {
            automationScene.id?.let {
                ValretroApi.instance.addAutomationSceneAction(ValretroPreferenceModel.activeServiceLocation.id, it, action)
                    .bindToLifecycle(activity)
                    .subscribe({ backTo(AutomationDetailConnectedActionsFragment.TAG) }, {
                        it.printStackTrace()
                    })
            }
        } else {
            if (automationScene.actions == null) automationScene.actions = ArrayList()
            automationScene.actions?.add(action)

            (find(AddAutomationActionsOverviewFragment.TAG) as AddAutomationActionsOverviewFragment).automationScene = automationScene

            backTo(AddAutomationActionsOverviewFragment.TAG)
        }
    }

    /**
     * Cancelling returns to the target picker, the first screen of this flow.
     */
    override fun onCancel() {
        back(AddAutomationAddActionsTargetFragment.TAG)
    }

    /**
     * Delegates to the activity's back handling, so the usual back-stack pop applies.
     */
    override fun goBack() {
        activity.onBackPressed()
    }

    private fun startAddAutomationAddActionDevicesFragment() {
        start(AddAutomationAddActionsTargetFragment.newInstance(addAutomationAddActionProgress, coordinatorAutomation, coordinatorAutomationScene, addAutomationAddActionType, flowType),
            AddAutomationAddActionsTargetFragment.TAG, true)
    }

    /**
     * INITIAL_ACTION is the first pass; the duration callbacks pass RETURN_ACTION to reopen the
     * list for the return action.
     */
    private fun startAddAutomationAddActionActionsFragment(action: AutomationActionModel, stateActionType: StateActionTypeEnumModel = StateActionTypeEnumModel.INITIAL_ACTION) {
        start(AddAutomationAddActionActionsFragment.newInstance(addAutomationAddActionProgress, coordinatorAutomation, coordinatorAutomationScene, addAutomationAddActionType, action, flowType, stateActionType),
            AddAutomationAddActionActionsFragment.TAG, true)
    }

    private fun startAddAutomationAddActionDurationQuestionFragment(action: AutomationActionModel) {
        start(AddAutomationAddActionDurationQuestionFragment.newInstance(addAutomationAddActionProgress, coordinatorAutomation, coordinatorAutomationScene, addAutomationAddActionType, action, flowType),
            AddAutomationAddActionDurationQuestionFragment.TAG, true)
    }

    private fun startAddAutomationAddActionDurationFragment(action: AutomationActionModel) {
        start(AddAutomationAddActionDurationFragment.newInstance(addAutomationAddActionProgress, coordinatorAutomation, coordinatorAutomationScene, addAutomationAddActionType, action, flowType),
            AddAutomationAddActionDurationFragment.TAG, true)
    }

    private fun startAddAutomationAddActionCustomDurationFragment(action: AutomationActionModel) {
        // Resets the step limit to four before the custom-duration screen, as the parameter screen
        // does.
        addAutomationAddActionProgress.maxSteps = 4
        start(AddAutomationAddActionCustomDurationFragment.newInstance(addAutomationAddActionProgress, coordinatorAutomation, coordinatorAutomationScene, addAutomationAddActionType, action, flowType),
            AddAutomationAddActionCustomDurationFragment.TAG, true)
    }
}
