/*
 * Shows the actions connected to either an automation or an automation scene, depending on which
 * newInstance factory built the fragment. initBehaviour first fetches the active service
 * location's scenes to set hasScenes. Only then does it reload the automation or scene by id and
 * pass its actions, hasScenes, type and coordinator to a view model whose items fill the card
 * adapter. The fragment passes itself to that view model as listener, and all navigation goes
 * through the coordinator. type, automation and automationScene are @State fields, so they are
 * kept when the fragment's state is restored.
 */
package com.valretro.app.fragment.logged.automation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AutomationDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAutomation
import com.valretro.app.service.api.method.getAutomationScene
import com.valretro.app.service.api.method.getAutomationScenes
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.AutomationDetailConnectedActionsDividerItemDecorator
import com.valretro.app.viewmodel.automation.AutomationDetailConnectedActionsViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_automation_detail_connected_actions.*

class AutomationDetailConnectedActionsFragment : BaseValretroFragment(),
    AutomationDetailConnectedActionsFragmentListener {

    companion object {
        val TAG: String = toString()

        /**
         * Sets type to AUTOMATION, so every type switch below takes the automation branch;
         * automationScene stays null.
         */
        fun newInstance(automation: AutomationModel): AutomationDetailConnectedActionsFragment {
            val fragment = AutomationDetailConnectedActionsFragment()
            fragment.automation = automation
            fragment.type = AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION
            return fragment
        }

        fun newInstance(automationScene: AutomationSceneModel): AutomationDetailConnectedActionsFragment {
            val fragment = AutomationDetailConnectedActionsFragment()
            fragment.automationScene = automationScene
            fragment.type = AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION_SCENE
            return fragment
        }
    }

    // --------------------------------------------------------------------------------------------
    // region Variables
    // --------------------------------------------------------------------------------------------

    @State
    lateinit var type: AutomationDetailConnectedActionsTypeEnumModel

    // type is lateinit, so reading it on an instance not built by a newInstance factory throws
    // UninitializedPropertyAccessException.
    @State
    var automation: AutomationModel? = null
    @State
    var automationScene: AutomationSceneModel? = null

    // Written only by initBehaviour, before any detail load starts, so every view model sees the
    // result of the latest scenes fetch.
    var hasScenes = false

    // Created once per fragment; initViewModel replaces its whole item list on each load.
    private val adapter = GeneralCardAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager

    // Assigned in onCreateView and used by initViewModel and both listener methods, so those must
    // run after the view is created.
    lateinit var coordinator: AutomationDetailConnectedActionsFragmentNavigationCoordinator

    // endregion Variables

    // --------------------------------------------------------------------------------------------
    // region Fragment Lifecycle
    // --------------------------------------------------------------------------------------------

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        coordinator = AutomationDetailCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_automation_detail_connected_actions, container, false)
    }

    override fun initViews() {
        super.initViews()

        this.fragment_automation_detail_connected_actions_list.setAdapter(this.adapter)
        this.linearLayoutManager = LinearLayoutManager(this.activity)
        this.fragment_automation_detail_connected_actions_list.setLayoutManager(this.linearLayoutManager)

        val divider = AutomationDetailConnectedActionsDividerItemDecorator(this.fragment_automation_detail_connected_actions_list.context)
        this.fragment_automation_detail_connected_actions_list.addItemDecoration(divider)

        // Retry re-runs initBehaviour, so it repeats the scenes fetch and then the detail fetch,
        // not only the request that failed.
        this.fragment_automation_detail_connected_actions_list_error.let { error_view ->
            this.fragment_automation_detail_connected_actions_list.setErrorView(error_view)
            error_view.setErrorButtonOnClickListener { this.initBehaviour() }
        }

        // The empty view's button leads to the same add-action navigation as the FAB.
        this.fragment_automation_detail_connected_actions_list_empty.let { empty_view ->
            this.fragment_automation_detail_connected_actions_list.setEmptyView(empty_view)
            empty_view.setButtonOnClickListener { this.didTapActionsCallToAction() }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Scenes are fetched first because the view model needs hasScenes; the detail load starts
        // only inside this subscription's callbacks.
        ValretroApi.instance.getAutomationScenes(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({ result ->
                this.hasScenes = result.isNotEmpty()
                loadAutomationOrAutomationScene()
            }, {
                // A failed scenes request does not block the list: it counts as having no scenes
                // and the detail load still runs.
                this.hasScenes = false
                loadAutomationOrAutomationScene()
            })
    }

    // The when covers both enum values, so it needs no else branch.
    private fun loadAutomationOrAutomationScene() {
        when (type) {
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION -> loadAutomation()
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION_SCENE -> loadAutomationScene()
        }
    }

    private fun loadAutomation() {
        // If the automation or its id is null, no request is made and the list is left as it is.
        this.automation?.id?.let {
            ValretroApi.instance.getAutomation(ValretroPreferenceModel.getActiveServiceLocation().id, it)
                .bindToLifecycle(this)
                .subscribe({ automationResult ->
                    this.automation = automationResult
                    // The fetched automation replaces the one given to newInstance, so later
                    // navigation uses fresh data; the actions come from its scene and are null
                    // when it has no scene.
                    this.initViewModel(this.automation?.scene?.actions)
                }, { error ->
                    this.fragment_automation_detail_connected_actions_list.error(error)
                })
        }
    }

    private fun loadAutomationScene() {
        this.automationScene?.id?.let {
            // The scene id goes through toInt() before it is sent; a null scene or id skips the
            // request, as in loadAutomation.
            ValretroApi.instance.getAutomationScene(ValretroPreferenceModel.getActiveServiceLocation().id, it.toInt())
                .bindToLifecycle(this)
                .subscribe({ scene ->
                    this.automationScene = scene
                    // Unlike the automation branch, the actions are read straight from the fetched
                    // scene.
                    this.initViewModel(this.automationScene?.actions)
                }, { error ->
                    this.fragment_automation_detail_connected_actions_list.error(error)
                })
        }
    }

    // Builds the view model with both models even though only the one matching type was loaded;
    // actions?.toList() gives it its own copy of the list.
    private fun initViewModel(actions: List<AutomationActionModel>?) {
        val viewModel = AutomationDetailConnectedActionsViewModel(
            this.context,
            actions?.toList(),
            this.hasScenes,
            this.type,
            this.automation,
            this.automationScene,
            this,
            this.coordinator
        )
        
        // The items are swapped wholesale, so notifyDataSetChanged is needed instead of
        // finer-grained change calls.
        this.adapter.items = viewModel.items
        this.adapter.notifyDataSetChanged()
        this.fragment_automation_detail_connected_actions_list.hasContent(true)

        // With no actions (null or empty) the FAB is hidden, and adding a first action goes
        // through the empty view's button.
        if (actions == null || actions.isEmpty()) {
            this.fragment_automation_detail_connected_actions_fab.visibility(false)
        } else {
            this.fragment_automation_detail_connected_actions_fab.let { fab ->
                fab.visibility(true)
                // FABScrollBehavior ties the FAB's behaviour to this list's scrolling.
                this.fragment_automation_detail_connected_actions_list.addOnScrollListener(FABScrollBehavior(fab))

                fab.clicks()
                    .subscribe { this.didTapActionsCallToAction() }
            }
        }
    }

    // endregion Fragment Lifecycle

    // --------------------------------------------------------------------------------------------
    // region AutomationDetailConnectedActionsFragmentListener
    // --------------------------------------------------------------------------------------------

    override fun didTapActionsCallToAction() {
        // Each branch does nothing when its model is null.
        when (type) {
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION -> {
                this.automation?.let {
                    this.coordinator.onGotoAddActionToAutomation(it)
                }
            }
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION_SCENE -> {
                this.automationScene?.let {
                    this.coordinator.onGotoAddActionToAutomatonScene(it)
                }
            }
        }
    }

    // The two coordinator calls go to different overloads, picked at compile time by whether the
    // argument is an AutomationModel or an AutomationSceneModel.
    override fun onGotoEditAction(action: AutomationActionModel) {
        when (type) {
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION -> {
                this.automation?.let {
                    this.coordinator.onGotoEditActionOfAutomation(it, action)
                }
            }
            AutomationDetailConnectedActionsTypeEnumModel.AUTOMATION_SCENE -> {
                this.automationScene?.let {
                    this.coordinator.onGotoEditActionOfAutomation(it, action)
                }
            }
        }
    }

    // endregion AutomationDetailConnectedActionsFragmentListener
}
