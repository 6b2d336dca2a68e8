/*
 * Shows a list of phase choices, lets the user pick one, and passes the updated measurement on to
 * a navigation coordinator. newInstance must set the lateinit fields before the view is created,
 * because onCreateView reads highLevelMeasurement and phaseType to build the coordinator.
 * initViews wires the recycler view and disables the continue button. initBehaviour then builds
 * the view model from the choices allowed for phaseType and shares its item list with the adapter.
 * A selection stores the choice and re-enables continue, and continue writes that choice into
 * measurement.phase before handing measurement to the coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.InfinityPairSensorCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class InfinityPairSensorPhaseCheckFragment : BaseFlowFragment<BaseConfigurationViewModel<InfinityMeasurementPhaseEnumModel>>() {

    /**
     * Together with the next three fields, saved and restored by the matching $$StateSaver.
     * selected stays null until the view model emits a choice.
     */
    lateinit var measurement: InfinityMeasurementModel
    lateinit var highLevelMeasurement: InfinityHighLevelMeasurementModel
    lateinit var phaseType: InfinityPhaseTypeEnumModel
    var selected: InfinityMeasurementPhaseEnumModel? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    var adapter: GeneralCardAdapter = GeneralCardAdapter()
    /**
     * The lambda reads coordinator only when it runs, so cancelling before onCreateView assigns
     * the coordinator would hit an uninitialized lateinit.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    lateinit var coordinator: InfinityPairSensorPhaseCheckFragmentNavigationCoordinator

    companion object {
        val TAG: String = toString()

        /**
         * Fills every lateinit field that onCreateView and initBehaviour read. The measurement
         * passed in is later changed in place when its phase is set.
         */
        fun newInstance(progress: GenericProgressModel, measurement: InfinityMeasurementModel, phaseType: InfinityPhaseTypeEnumModel,
                        highLevelConfigMeasurement: InfinityHighLevelMeasurementModel): InfinityPairSensorPhaseCheckFragment {

            val fragment = InfinityPairSensorPhaseCheckFragment()
            fragment.measurement = measurement
            fragment.phaseType = phaseType
            fragment.progress = progress
            fragment.highLevelMeasurement = highLevelConfigMeasurement
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs highLevelMeasurement and phaseType to be set already, either by newInstance or by
        // restored state. Otherwise the lateinit access throws.
        coordinator = InfinityPairSensorCoordinator(activity as BaseActivity, highLevelMeasurement, phaseType).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager = linearLayoutManager
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).addItemDecoration(InstallConfigurationDividerItemDecorator(view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context))
        // Continue stays disabled until the selected stream emits a choice.
        view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(view?.findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error)!!)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Passes the current selected value and a callback that redraws the list. The choices come
        // from allValues(phaseType), so a different phase type offers a different list.
        viewModel = BaseConfigurationViewModel(selected, { adapter.notifyDataSetChanged() },
                R.string.infinity_phase_check_question,
                values = InfinityMeasurementPhaseEnumModel.allValues(phaseType),
                observeBackChanges = view?.findViewById<View>(R.id.generic_progress_view_button_left)!!.clicks(),
                observeContinueChanges = view?.findViewById<View>(R.id.generic_progress_view_button_right)!!.clicks())

        // The adapter and the view model share one items list, so the notify callback above
        // redraws whatever the view model has changed.
        adapter.items = (viewModel as BaseConfigurationViewModel<*>).items
        view!!.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter

        (viewModel as BaseConfigurationViewModel<*>).selected.subscribe {
            // Runs on each emission, so the last choice wins, and any choice turns continue back
            // on.
            selected = it as InfinityMeasurementPhaseEnumModel
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(true)
        }

        (viewModel as BaseConfigurationViewModel<*>).observeContinueChanges?.subscribe {
            // The selection is copied into the measurement before the coordinator gets it, so the
            // next step sees the chosen phase.
            measurement.phase = selected
            coordinator.didTapNextOnPhaseCheckFragment(measurement)
        }
    }
}
