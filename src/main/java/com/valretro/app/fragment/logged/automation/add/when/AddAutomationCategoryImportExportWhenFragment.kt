/*
 * Shows the add-automation step where the user picks grid import or export, below or above a
 * threshold, and a watt amount. newInstance sets progress, automation and flowType. onCreateView
 * builds the coordinator and makes sure a grid with a threshold exists. initBehaviour creates the
 * view model from the automation and the progress view's back and continue streams. Each later
 * choice is written into automation.grid, the list is rebuilt where needed, and Next is rechecked.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationBelowAboveEnumModel
import com.valretro.app.model.automation.AutomationGridModel
import com.valretro.app.model.automation.AutomationImportExportEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationThresholdModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategoryImportExportWhenViewModel

class AddAutomationCategoryImportExportWhenFragment : BaseFlowFragment<AddAutomationCategoryImportExportWhenViewModel>(), AddAutomationCategoryImportExportWhenListener {
    override val cancelMethod: () -> Unit = {coordinator.onCancel()}
    @StringRes override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    /**
     * Starts as DEFAULT, but newInstance overwrites it, possibly with null, and the state saver
     * restores it.
     */
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    lateinit var coordinator: AddAutomationCategoryImportExportWhenFragmentNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Must be set by newInstance or by restored state before onCreateView, which reads it straight
     * away.
     */
    lateinit var automation: AutomationModel

    private val adapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt from the hosting activity on each view creation and shares
        // this fragment's progress model.
        coordinator = AddAutomationCoordinator(activity as BaseActivity, flowType).apply {
            addAutomationProgress = progress
        }

        // A missing grid is filled with an empty threshold, so later writes through
        // grid?.threshold? have a target instead of being dropped.
        if (automation.grid == null) {
            automation.grid = AutomationGridModel(threshold = AutomationThresholdModel())
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(false)

        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager = linearLayoutManager
        val itemDecorator = AddAutomationDividerItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).addItemDecoration(itemDecorator)

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)

        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))

        this.validateNextButton()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        val observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges
        val observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges
        // The view model gets the progress view's back and continue streams, and this fragment as
        // its listener for watt changes.
        viewModel = AddAutomationCategoryImportExportWhenViewModel(automation, this, coordinator, observeBackChanges, observeContinueChanges)

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)

        viewModel.observeBackChanges.subscribe {
            coordinator.goBack()
        }

        viewModel.observeContinueChanges.subscribe {
            coordinator.didTapNextOnCategoryImportExportWhen(automation)
        }
    }

    /**
     * After storing the choice, the view model rebuilds its items from the automation, and the
     * adapter is handed the new list and fully redrawn.
     */
    fun updateImportExport(selected: AutomationImportExportEnumModel) {
        automation.grid?.direction = selected

        viewModel.rebuild(automation)
        adapter.items = viewModel.items

        adapter.notifyDataSetChanged()

        this.validateNextButton()
    }

    /**
     * Same flow as updateImportExport, but the choice is stored on the threshold; it is dropped if
     * grid or threshold is null.
     */
    fun updateBelowAbove(selected: AutomationBelowAboveEnumModel) {
        automation.grid?.threshold?.type = selected

        viewModel.rebuild(automation)
        adapter.items = viewModel.items

        adapter.notifyDataSetChanged()

        this.validateNextButton()
    }

    /**
     * Unlike the other updates, this does not rebuild the list; only the Next state is rechecked.
     */
    override fun updateNumberOfWatts(numberOfWatts: Int) {
        automation.grid?.threshold?.numberOfWatts = numberOfWatts

        this.validateNextButton()
    }

    /**
     * Next needs both direction and threshold type; the watt count is not checked, so any
     * direction and type with 0 watts still enables it.
     */
    private fun validateNextButton() {
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(
                automation.grid?.direction != null && automation.grid?.threshold?.type != null
        )
    }

    companion object {
        /**
         * This toString() is called on the companion object, so TAG is its default string, not the
         * fragment class name.
         */
        val TAG = toString()

        /**
         * Values are set on fields, not passed as arguments, so only the state saver keeps them
         * across recreation.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel, flowType: AutomationFlowTypeEnumModel?) : AddAutomationCategoryImportExportWhenFragment {
            val fragment = AddAutomationCategoryImportExportWhenFragment()
                fragment.progress = progress
                fragment.automation = automation
                fragment.flowType = flowType
            return fragment
        }
    }
}
