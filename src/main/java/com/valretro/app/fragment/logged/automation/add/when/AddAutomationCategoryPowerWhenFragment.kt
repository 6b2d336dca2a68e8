/*
 * Screen of the add-automation flow where the user defines a power trigger: which power is
 * watched, whether it goes below or above a threshold, and how many watts. The fragment owns the
 * AutomationModel being edited and changes its power sub-model directly. Each selection handler
 * writes into the model, asks the view model to rebuild its card list, pushes the new items into
 * the adapter and re-checks whether Next may be enabled. Back, next and cancel go through an
 * AddAutomationCoordinator built in onCreateView, and POWER_LOAD automations get their list built
 * a second time once measurements arrive.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationBelowAboveEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationPowerLoadModel
import com.valretro.app.model.automation.AutomationPowerModel
import com.valretro.app.model.automation.AutomationProductionConsumptionEnumModel
import com.valretro.app.model.automation.AutomationThresholdModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getHighLevelConfiguration
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategoryPowerWhenViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationCategoryPowerWhenFragment : BaseFlowFragment<AddAutomationCategoryPowerWhenViewModel>(), AddAutomationCategoryPowerWhenListener {

    companion object {
        val TAG = AddAutomationCategoryPowerWhenFragment.toString()

        fun newInstance(
                progress: GenericProgressModel,
                automation: AutomationModel,
                flowType: AutomationFlowTypeEnumModel?
        ): AddAutomationCategoryPowerWhenFragment {
            return AddAutomationCategoryPowerWhenFragment().apply {
                this.progress = progress
                this.automation = automation
                this.flowType = flowType
            }
        }
    }

    @State
    lateinit var automation: AutomationModel

    // Assigned again on every onCreateView, so it cannot be used before the view exists; the
    // cancel lambda and the view model both read it.
    lateinit var coordinator: AddAutomationCategoryPowerWhenFragmentNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager

    @State
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity or the cast throws; the fragment's progress
        // model is handed over as addAutomationProgress.
        coordinator = AddAutomationCoordinator(activity as BaseActivity, flowType).apply {
            addAutomationProgress = progress
        }
        // Make sure there is a power model with an empty threshold to fill in
        if (automation.power == null) {
            automation.power = AutomationPowerModel(threshold = AutomationThresholdModel())
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    // One adapter for the fragment's lifetime; each view model rebuild only swaps its items and
    // forces a full refresh.
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()

    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    // Reads coordinator when invoked, so it relies on onCreateView having run.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun initViews() {
        super.initViews()

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        // Next starts disabled; the validateNextButton call at the end of this method enables it
        // if the automation passed in is already complete.
        general_fragment_progress_with_recyclerview_progress.enableRightButton(false)

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager

        val dividerItemDecoration = AddAutomationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(dividerItemDecoration)

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        // Builds the list without measurements so the screen is usable at once; a POWER_LOAD
        // automation is rebuilt in initBehaviour after the request succeeds.
        initViewModel()
        validateNextButton()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        if (automation.type == AutomationTypeEnumModel.POWER_LOAD) {
            // Only load-based triggers need the measurement list. A failed request is shown in the
            // list's error view. The request is disposed with the lifecycle.
            ValretroApi.instance.getHighLevelConfiguration(ValretroPreferenceModel.activeServiceLocation.id)
                    .bindToLifecycle(this)
                    .subscribe({ initViewModel(it.measurements) }, { general_fragment_progress_with_recyclerview_recyclerview.error(it) })
        }

        // These subscribe to the progress view's back and continue streams that were passed into
        // the view model; replacing viewModel later does not dispose them. Continue hands the
        // edited automation to the coordinator.
        viewModel.observeBackChanges?.subscribe { coordinator.goBack() }
        viewModel.observeContinueChanges?.subscribe { coordinator.didTapNextOnCategoryPowerWhen(automation) }

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
    }

    // Replaces viewModel entirely; a null measurements list means the load choices are not known
    // yet. The adapter is then pointed at the new items.
    private fun initViewModel(measurements: List<InfinityHighLevelMeasurementModel>? = null) {
        viewModel = AddAutomationCategoryPowerWhenViewModel(
                automation = automation,
                measurements = measurements,
                listener = this,
                coordinator = coordinator,
                observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges,
                observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        )

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    // Picking a load also forces the power type to LOAD, and the measurement id is converted with
    // toInt(). If power is null the writes are skipped but the list is still rebuilt.
    fun updateLoad(selected: InfinityHighLevelMeasurementModel) {
        automation.power?.type = AutomationProductionConsumptionEnumModel.LOAD
        automation.power?.load = AutomationPowerLoadModel(selected.id.toInt(), selected.name)
        viewModel.rebuild(automation = automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    // Choosing a type other than LOAD leaves any earlier load in place; validateNextButton ignores
    // it in that case.
    fun updateProducedUsed(selected: AutomationProductionConsumptionEnumModel) {
        automation.power?.type = selected
        viewModel.rebuild(automation = automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    fun updateBelowAbove(selected: AutomationBelowAboveEnumModel) {
        automation.power?.threshold?.type = selected
        viewModel.rebuild(automation = automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    // Listener callback handed to the view model; unlike the other setters it does not rebuild the
    // list and only re-evaluates Next.
    override fun updateNumberOfWatts(numberOfWatts: Int) {
        automation.power?.threshold?.let {
            it.numberOfWatts = numberOfWatts
        }
        validateNextButton()
    }

    // With type LOAD, Next depends only on a selected load, so threshold type and watts may be
    // null. Otherwise power type, threshold type and numberOfWatts must all be non-null; for
    // example, a type and direction chosen with watts still null keeps Next disabled. A null power
    // falls to the else branch and disables it.
    private fun validateNextButton() {
        val isValid = automation.power?.threshold?.type != null &&
                automation.power?.type != null &&
                automation.power?.threshold?.numberOfWatts != null
        // A load-based trigger only requires a selected load
        general_fragment_progress_with_recyclerview_progress.enableRightButton(
                if (automation.power?.type == AutomationProductionConsumptionEnumModel.LOAD) {
                    automation.power?.load != null
                } else {
                    isValid
                }
        )
    }

}
