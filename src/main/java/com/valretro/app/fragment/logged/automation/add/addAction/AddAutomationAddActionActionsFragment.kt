/*
 * Hosts the step of adding an action to an automation: a progress header above a list of action
 * cards. newInstance fills the fields, onCreateView builds an AddAutomationAddActionCoordinator
 * from them, initViews wires the list and header, and initBehaviour creates the view model. The
 * fragment is the view model's listener: updateAction stores the chosen action and enables the
 * continue button. Continue passes the stored action and stateActionType to the coordinator; back
 * and cancel also go to it. The continue button starts disabled.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinator
import com.valretro.app.coordinator.logged.automations.AddAutomationAddActionCoordinatorTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.viewmodel.automation.add.addaction.AddAutomationAddActionActionsViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.view.*

class AddAutomationAddActionActionsFragment : BaseFlowFragment<AddAutomationAddActionActionsViewModel>(), AddAutomationAddActionActionsListener {
    //UI
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int
        get() = R.string.output_module_add_cancel_message

    // Starts as DEFAULT, but newInstance overwrites it, possibly with null, and the value goes to
    // the coordinator as is.
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    //Attributes
    private var adapter = GeneralCardAdapter()
    // Rebuilt on every onCreateView, so it exists only once a view has been created. The cancel
    // lambda reads it at call time, not at construction.
    lateinit var coordinator: AddAutomationAddActionActionsFragmentNavigationCoordinator
    var automation: AutomationModel? = null
    var automationScene: AutomationSceneModel? = null
    var type: AddAutomationAddActionCoordinatorTypeEnumModel? = null
    // Reading it before newInstance or state restore sets it throws. Each updateAction replaces it
    // with the latest selection.
    lateinit var action: AutomationActionModel
    lateinit var stateActionType: StateActionTypeEnumModel
    private lateinit var linearLayoutManager: LinearLayoutManager

    //Life cycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // run sets the new coordinator's progress, automation, scene and type from this fragment,
        // then returns it as its last expression. automation is passed both to the constructor and
        // as coordinatorAutomation.
        coordinator = AddAutomationAddActionCoordinator((activity as BaseActivity), automation, flowType = flowType).run {
            addAutomationAddActionProgress = progress
            coordinatorAutomation = automation
            coordinatorAutomationScene = automationScene
            addAutomationAddActionType = type

            this
        }

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        // view!! throws unless the view from onCreateView already exists, so this must run after
        // it.
        view!!.general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        linearLayoutManager = LinearLayoutManager(this.activity)
        view!!.general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        view!!.general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(AddAutomationDividerItemDecorator(view!!.general_fragment_progress_with_recyclerview_recyclerview.context))
        // The header shows the progress model that newInstance stored on the fragment.
        view!!.general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        view!!.general_fragment_progress_with_recyclerview_recyclerview.setErrorView(view!!.general_fragment_progress_with_recyclerview_error)

        //Disable right button
        view!!.general_fragment_progress_with_recyclerview_progress.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The view model gets the header's back and continue streams plus this fragment as
        // listener. Because it reads view!!, initBehaviour must run after the view exists.
        viewModel = AddAutomationAddActionActionsViewModel(context = this.context, action = action, stateActionType = stateActionType, listener = this, observeBackChanges = view!!.general_fragment_progress_with_recyclerview_progress.observeBackChanges, observeContinueChanges = view!!.general_fragment_progress_with_recyclerview_progress.observeContinueChanges)

        // Points the adapter at the view model's items, then redraws the whole list.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        //Back button
        viewModel.observeBackChanges?.subscribe {
            //Propagate event
            coordinator.goBack()
        }

        //Continue button
        viewModel.observeContinueChanges?.subscribe {
            //Propagate event
            coordinator.didSelectAutomationDeviceAction(action, stateActionType)
        }
    }

    //AddAutomationAddActionActionsListener
    override fun updateAction(selectedAction: AutomationActionModel) {
        //Enable right button
        view!!.general_fragment_progress_with_recyclerview_progress.enableRightButton(true)

        // Continue sends whatever is stored here, so this assignment decides what the coordinator
        // receives.
        action = selectedAction

        // Redraws every row so the list reflects the new selection.
        adapter.notifyDataSetChanged()
    }

    //Companion
    companion object {
        /**
         * Like the sheet's tag, this is the companion object's default string form.
         */
        val TAG = AddAutomationAddActionActionsFragment.toString()

        /**
         * progress and action are required, the others may be null, and stateActionType defaults
         * to INITIAL_ACTION.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel?, automationScene: AutomationSceneModel?, type: AddAutomationAddActionCoordinatorTypeEnumModel?, action: AutomationActionModel, flowType: AutomationFlowTypeEnumModel?, stateActionType: StateActionTypeEnumModel = StateActionTypeEnumModel.INITIAL_ACTION): AddAutomationAddActionActionsFragment {
            val fragment = AddAutomationAddActionActionsFragment()

            // Fields are set directly rather than through arguments, so after recreation they
            // depend on the state saver to come back.
            fragment.progress = progress
            fragment.automation = automation
            fragment.automationScene = automationScene
            fragment.type = type
            fragment.action = action
            fragment.flowType = flowType
            fragment.stateActionType = stateActionType

            return fragment
        }
    }
}
