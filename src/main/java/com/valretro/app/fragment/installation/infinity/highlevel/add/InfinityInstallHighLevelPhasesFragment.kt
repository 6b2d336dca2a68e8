/*
 * Shows a list of phase-count options, limited to those allowed for the given phase type, and lets
 * the user pick one before continuing. newInstance fills the saved-state fields, onCreateView
 * builds the coordinator from them, and initViews sets up the list with the continue button
 * disabled. initBehaviour then ties the view model's selection and button streams to that state.
 * Each selection is kept for state restore and enables continue. Pressing continue writes the
 * choice into the measurement and hands it to the coordinator.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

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
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class InfinityInstallHighLevelPhasesFragment :
    BaseFlowFragment<BaseConfigurationViewModel<HighLevelNumberOfPhasesEnumModel>>() {

    // Restored with the fragment, so on recreation the earlier choice is fed back into the view
    // model as its starting selection.
    @State
    var selected: HighLevelNumberOfPhasesEnumModel? = null

    @State
    lateinit var measurement: InfinityHighLevelMeasurementModel

    @State
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel

    @State
    lateinit var device: DeviceModel

    @State
    lateinit var phaseType: InfinityPhaseTypeEnumModel

    @State
    var isIndividualMeasurement: Boolean = false

    // Not saved state; it is rebuilt in every onCreateView, and both cancel and continue go
    // through it.
    lateinit var coordinator: InfinityInstallHighLevelPhasesFragmentNavigationCoordinator

    lateinit var linearLayoutManager: LinearLayoutManager

    var adapter = GeneralCardAdapter()

    // Cancelling the flow is left entirely to the coordinator.
    override val cancelMethod: (() -> Unit) = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads device, highLevelConfig and isIndividualMeasurement, so these lateinit fields must
        // already be set by newInstance or by restored state, or access throws before any view
        // exists.
        coordinator = InfinityInstallHighLevelAddCoordinator(activity as BaseActivity, device, highLevelConfig, isIndividualMeasurement).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        val decorator = InstallConfigurationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(decorator)

        // Continue starts disabled and is only enabled once the view model emits a selection.
        generic_progress_view_button_right.isEnabled = false

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The prior selection seeds the model, the option list depends on phaseType, and the back
        // and continue button clicks are passed in as streams for the model to observe.
        viewModel = BaseConfigurationViewModel(
            selected,
            { adapter.notifyDataSetChanged() },
            R.string.infinity_high_level_add_number_of_phases_question,
            values = HighLevelNumberOfPhasesEnumModel.allValuesForPhaseType(phaseType),
            observeBackChanges = generic_progress_view_button_left.clicks(),
            observeContinueChanges = generic_progress_view_button_right.clicks()
        )

        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        // Stores each choice in the saved-state field so it survives recreation and is what
        // continue later writes out.
        viewModel.selected.subscribe {
            selected = it
            general_fragment_progress_with_recyclerview_progress.enableRightButton(true)
        }

        // Runs only when the model exposes a continue stream; the chosen count is written into the
        // shared measurement object itself before it is passed on.
        viewModel.observeContinueChanges?.subscribe {
            measurement.numberOfPhasesUsed = selected
            coordinator.didSelectNumberOfPhases(measurement)
        }
    }

    companion object {
        val TAG: String = InfinityInstallHighLevelPhasesFragment.toString()

        /**
         * Sets every lateinit field that onCreateView and initBehaviour read, so instances are
         * meant to come from here rather than the bare constructor.
         */
        fun newInstance(progress: GenericProgressModel, highLevelConfig: InfinityHighLevelConfigurationModel,
                        device: DeviceModel, phaseType: InfinityPhaseTypeEnumModel, isIndividualMeasurement: Boolean,
                        measurement: InfinityHighLevelMeasurementModel): InfinityInstallHighLevelPhasesFragment {
            val fragment = InfinityInstallHighLevelPhasesFragment()
            fragment.progress = progress
            fragment.highLevelConfig = highLevelConfig
            fragment.phaseType = phaseType
            fragment.device = device
            fragment.isIndividualMeasurement = isIndividualMeasurement
            fragment.measurement = measurement
            return fragment
        }
    }
}
