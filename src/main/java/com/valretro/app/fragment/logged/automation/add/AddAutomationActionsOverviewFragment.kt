/*
 * Shows the actions of an automation or an automation scene as one step of the add-automation
 * flow, and passes back, continue and add-action taps to a coordinator. Each factory method sets
 * the mode in type. initBehaviour then either renders at once through loadData, or first fetches
 * the scenes of the active service location, and that fetch can change the mode. loadData rebuilds
 * the view model, fills the shared adapter, and sets the continue button and the floating add
 * button from the mode and the scene's action count.
 */
package com.valretro.app.fragment.logged.automation.add

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAutomationScenes
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.automation.AddAutomationActionsOverviewViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * The fragment is its own listener, so a call-to-action reported through the view model reaches
 * didTapActionsCallToAction in this class.
 */
class AddAutomationActionsOverviewFragment : BaseFlowFragment<AddAutomationActionsOverviewViewModel>(),
        AddAutomationActionsOverviewFragmentListener {

    //region Variables
    lateinit var coordinator: AddAutomationActionsOverviewFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager


    //region Automation

    var automation: AutomationModel? = null
        set(value) {
            field = value
            // Any assignment resets the mode to AUTOMATION_WITH_ACTIONS, so a caller that needs
            // another mode must set type after automation, as newInstance does.
            type = AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS
        }

    //endregion

    //region AutomationScene

    var automationScene: AutomationSceneModel? = null

    //endregion

    var automationScenes: List<AutomationSceneModel>? = null

    private var scene: AutomationSceneModel? = null

    //region Getters

    fun setScene(scene: AutomationSceneModel?) {
        this.scene = scene
    }

    /**
     * Both automation modes return the automation's own scene, which is null when automation is
     * null; AUTOMATION_SCENE returns automationScene.
     */
    fun getScene(): AutomationSceneModel? {
        return when (type) {
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS, AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> {
                return automation?.scene
            }

            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE -> {
                return automationScene
            }
        }
    }

    //endregion

    lateinit var type: AddAutomationActionsOverviewTypeEnumModel

    /**
     * Created once with the fragment and kept across loadData calls, which only swap its items and
     * notify it.
     */
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()

    //endregion

    //region Companion
    companion object {
        val TAG : String = AddAutomationActionsOverviewFragment.toString()
        // Starts in AUTOMATION_WITH_SCENES; loadAutomationScenes may later switch it to
        // AUTOMATION_WITH_ACTIONS when the server returns no scenes.
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel): AddAutomationActionsOverviewFragment {
            val fragment = AddAutomationActionsOverviewFragment()
            fragment.progress = progress
            fragment.automation = automation
            // Must follow the automation assignment, because that setter would otherwise overwrite
            // this with AUTOMATION_WITH_ACTIONS.
            fragment.type = AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES
            fragment.cancelTextResId = R.string.output_module_add_cancel_message

            return fragment
        }

        // In scene mode the fragment edits automationScene directly and automation stays null.
        fun newInstance(progress: GenericProgressModel, automationScene: AutomationSceneModel): AddAutomationActionsOverviewFragment {
            val fragment = AddAutomationActionsOverviewFragment()
            fragment.progress = progress
            fragment.automationScene = automationScene
            fragment.type = AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE
            fragment.cancelTextResId = R.string.automationscenes_add_cancel_message

            return fragment
        }
    }

    //region BaseMethods

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    /**
     * Default message, which both factory methods overwrite with one matching their mode.
     */
    @StringRes
    override var cancelTextResId: Int = R.string.output_module_add_cancel_message

    //region Override methods

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The coordinator is built only here, so cancelMethod and every tap handler rely on
        // onCreateView having run; it shares the flow's progress model.
        this.coordinator = AddAutomationCoordinator(this.activity as BaseActivity).apply {
            addAutomationProgress = this@AddAutomationActionsOverviewFragment.progress
        }
        // Gives an automation with no scene an empty one, so later checks on scene and actions
        // find a list instead of null; with no automation, nothing is created.
        if (automation?.scene == null) {
            automation?.scene = AutomationSceneModel(actions = ArrayList())
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview_card, container, false)
    }

    override fun initViews() {
        super.initViews()
        //region RecyclerView
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).let {
            it.adapter = adapter
            val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
            // Continue starts enabled only when the scene already has at least one action;
            // loadData sets it again for the mode.
            progressView.enableRightButton(automation?.scene?.hasActions() == true)

            linearLayoutManager = LinearLayoutManager(activity)
            it.layoutManager = linearLayoutManager
            val dividerItemDecoration = AddAutomationDividerItemDecorator(it.context)
            it.addItemDecoration(dividerItemDecoration)
            progressView.updateWithGenericProgressViewContent(this.progress)

            //region Error View
            val errorView = requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error)
            it.setErrorView(errorView)
            //endregion
        }
        //endregion
    }

    override fun initBehaviour() {
        super.initBehaviour()
        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
        // A first view model without scenes, which wires the progress view's back and continue
        // streams before any data arrives; loadData replaces it.
        viewModel = AddAutomationActionsOverviewViewModel(context = context, type = type, automation = automation,
                coordinator = coordinator, listener = this, observeBackChanges = progressView.observeBackChanges,
                observeContinueChanges = progressView.observeContinueChanges)
        // Scene mode, and automations that already hold actions, render at once; only an
        // automation with no actions asks the server for scenes first, for example a new
        // automation whose scene was just set to an empty list in onCreateView.
        if (type == AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE) {
            loadData()
        } else if (automation?.scene?.actions?.isNotEmpty() == true) {
            loadData()
        } else {
            loadAutomationScenes()
        }
    }

    //endregion

    //region Methods

    @SuppressLint("CheckResult")
    private fun loadData() {
        val progressView = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
        // Rebuilt on every call with the current type and any fetched scenes, so its items follow
        // the mode that loadAutomationScenes chose.
        viewModel = AddAutomationActionsOverviewViewModel(context = context, type = type, scene = getScene(), automation = automation,
                automationScene = automationScene, automationScenes = automationScenes, coordinator = coordinator,
                listener = this, observeBackChanges = progressView.observeBackChanges, observeContinueChanges = progressView.observeContinueChanges)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        progressView.updateWithGenericProgressViewContent(progress)
        val fabContainer = requireView().findViewById<View>(R.id.general_fragment_progress_with_recyclerview_fab)
        // When there are scenes to pick from, continue is always allowed and the add button is
        // hidden.
        if (type == AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES) {
            progressView.enableRightButton(true)
            fabContainer.visibility(false)
        } else {
            // The elvis operator binds before the comparison, so a missing scene or action list
            // counts as 0 and takes the else branch; for example, two actions give 2 > 0 and show
            // the button.
            if (getScene()?.actions?.size ?: 0 > 0) {
                progressView.enableRightButton(true)
                fabContainer.visibility(true)

                val recyclerView = requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
                val fab = requireView().findViewById<FloatingActionButton>(R.id.general_fragment_progress_with_recyclerview_fab)
                recyclerView.addOnScrollListener(FABScrollBehavior(fab))
                // A tap on the button goes through the same handler that the view model calls.
                fabContainer.clicks().subscribe {
                    didTapActionsCallToAction()
                }
            } else {
                progressView.enableRightButton(false)
                fabContainer.visibility(false)
            }
        }

        // Back always returns to the previous step, whatever the mode.
        viewModel.observeBackChanges.subscribe {
            coordinator.goBack()
        }

        viewModel.observeContinueChanges.subscribe {
            // Continue hands on the object that the mode edits; if that object is null, the tap
            // does nothing.
            when (type) {
                AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS, AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> {
                    automation?.let { automation -> coordinator.didTapNextOnActionsOverview(automation) }
                }

                AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE -> {
                    automationScene?.let { automationScene -> coordinator.didTapNextOnActionsOverview(automationScene) }
                }
            }
        }
    }

    private fun loadAutomationScenes() {
        // A non-empty list switches to WITH_SCENES and an empty one to WITH_ACTIONS. On failure,
        // type falls back to WITH_ACTIONS and the overview is still shown.
        ValretroApi.instance.getAutomationScenes(ValretroPreferenceModel.getActiveServiceLocation().id).bindToLifecycle(this).subscribe({
            if (it.isNotEmpty()) {
                this.automationScenes = it
                this.type = AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES
            } else {
                this.type = AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS
            }
            loadData()
        }, {
            this.type = AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS
            loadData()
        })
    }

    //endregion


    //endregion

    //endregion

    override fun didTapActionsCallToAction() {
        // Opens the add-action step for the object that the mode edits; a null automation or scene
        // makes the tap do nothing.
        when (type) {
            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_ACTIONS, AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_WITH_SCENES -> {
                automation?.let { coordinator.didTapAddConnectedAction(it) }
            }

            AddAutomationActionsOverviewTypeEnumModel.AUTOMATION_SCENE -> {
                automationScene?.let { coordinator.didTapAddConnectedAction(it) }
            }
        }

    }

}
