/*
 * Lists the automation targets that can still be picked for a new action, loaded from the API for
 * the active service location. onCreateView builds the coordinator from the fields that
 * newInstance set or that were restored. initViews then builds the view model from that
 * coordinator and the progress view's back stream, and wires the adapter and error view.
 * initBehaviour reads viewModel, so it must run after initViews. It fetches the targets, drops
 * those already used by the scene's actions, copies the view model's items into the adapter and
 * routes back events to the coordinator.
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
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAutomationTargets
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.automation.add.addaction.AddAutomationAddActionTargetsViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationAddActionsTargetFragment : BaseFlowFragment<AddAutomationAddActionTargetsViewModel>() {

    companion object {
        val TAG = AddAutomationAddActionsTargetFragment.toString()
        /**
         * Values are set on fields, not fragment arguments; the state saver writes back only type,
         * automation, automationScene and flowType after recreation.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel? = null, automationScene: AutomationSceneModel? = null, type: AddAutomationAddActionCoordinatorTypeEnumModel?, flowType: AutomationFlowTypeEnumModel?): AddAutomationAddActionsTargetFragment {
            val fragment = AddAutomationAddActionsTargetFragment()
            fragment.progress = progress
            fragment.automation = automation
            fragment.automationScene = automationScene
            fragment.type = type
            fragment.flowType = flowType
            return fragment
        }
    }

    // Assigned in onCreateView, so cancelMethod or a back event that fires before the view exists
    // throws UninitializedPropertyAccessException.
    lateinit var coordinator: AddAutomationAddActionTargetsFragmentNavigationCoordinator
    var automation: AutomationModel? = null
    var automationScene: AutomationSceneModel? = null
    var type: AddAutomationAddActionCoordinatorTypeEnumModel? = null
    // Created once per fragment instance rather than per view, so the same adapter is reattached
    // in initViews when the view is recreated.
    private var adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    // Holds the back-event subscription, which is not tied to the lifecycle and so is disposed by
    // hand before each resubscribe and in onDestroyView.
    private var backDisposable: Disposable? = null

    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    // The lambda reads coordinator when it is invoked, not when the fragment is built.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    // newInstance overwrites this default with whatever it receives, including null; the state
    // saver keeps it.
    @com.evernote.android.state.State
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Rebuilt on every view creation from the current field values, so after recreation it
        // carries the restored type, automation, scene and flowType together with whatever
        // progress the instance holds.
        coordinator = AddAutomationAddActionCoordinator(activity as BaseActivity, flowType = flowType).apply {
            this.addAutomationAddActionProgress = this@AddAutomationAddActionsTargetFragment.progress
            this.coordinatorAutomation = this@AddAutomationAddActionsTargetFragment.automation
            this.coordinatorAutomationScene = this@AddAutomationAddActionsTargetFragment.automationScene
            this.addAutomationAddActionType = this@AddAutomationAddActionsTargetFragment.type
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model receives the progress view's back stream; initBehaviour later subscribes
        // to it through viewModel.observeBackChanges.
        viewModel = AddAutomationAddActionTargetsViewModel(automation, automationScene, coordinator, general_fragment_progress_with_recyclerview_progress.observeBackChanges)
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_progress.setRightButtonVisibility(View.GONE)
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(GeneralItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context, dividerResId = R.drawable.list_item_divider_transparent))
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        general_fragment_progress_with_recyclerview_error.setTitleResId(R.string.automation_add_action_targets_error_title)
        general_fragment_progress_with_recyclerview_error.setMessageResId(R.string.automation_add_action_targets_error_content)
        general_fragment_progress_with_recyclerview_error.setButtonResId(R.string.automation_add_action_targets_error_button)
        // Retry calls initBehaviour again, which repeats the request, calls super.initBehaviour
        // again and replaces the back subscription.
        general_fragment_progress_with_recyclerview_error.setErrorButtonOnClickListener(View.OnClickListener { initBehaviour() })
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // bindToLifecycle ends the request with the fragment's lifecycle, so a late response is
        // not delivered to a destroyed view.
        ValretroApi.instance.getAutomationTargets(ValretroPreferenceModel.getActiveServiceLocation().id)
                .bindToLifecycle(this)
                .subscribe({
                    // AUTOMATION filters against the automation's scene and AUTOMATION_SCENE
                    // against the standalone scene. Any other type, including null, gives no
                    // scene, so every target is kept.
                    val filteredAutomationScene = when (type) {
                        AddAutomationAddActionCoordinatorTypeEnumModel.AUTOMATION -> {
                            this.automation?.scene
                        }
                        AddAutomationAddActionCoordinatorTypeEnumModel.AUTOMATION_SCENE -> {
                            this.automationScene
                        }
                        else -> {
                            null
                        }
                    }

                    // Only offer targets that are not yet used by an action of the scene
                    viewModel.targets = filteredAutomationScene?.actions?.let { actions ->
                        it.filter { target -> actions.none { action -> action.target?.name == target.name } }
                    } ?: it
                    // The adapter reads items from the view model after the targets assignment
                    // has rebuilt them; notifyDataSetChanged redraws the whole list.
                    this.adapter.items = viewModel.items
                    this.adapter.notifyDataSetChanged()
                    // An empty list after filtering is reported as no content, not as an error.
                    general_fragment_progress_with_recyclerview_recyclerview.hasContent(viewModel.items.isNotEmpty())
                }, {
                    // Failures go to the error view attached in initViews, whose button retries.
                    general_fragment_progress_with_recyclerview_recyclerview.error(it)
                })
        // Disposing first keeps retries from stacking several subscriptions that would each call
        // goBack.
        backDisposable?.dispose()
        backDisposable = viewModel.observeBackChanges.subscribe { coordinator.goBack() }
    }

    override fun onDestroyView() {
        // Stops back events from reaching the coordinator after the view is gone.
        backDisposable?.dispose()
        backDisposable = null
        super.onDestroyView()
    }
}
