/*
 * Lets the installer pick a maximum amperage for a high-level measurement from a card list, then
 * finishes the measurement and passes it on. `newInstance` fills the state fields, `onCreateView`
 * builds the navigation coordinator from them, `initViews` wires the list and progress bar, and
 * `initBehaviour` creates the view model and subscribes to selection and continue clicks. On
 * continue, the measurement gets its phase count, CT source type and chosen amperage. It is either
 * posted to the API first or handed straight to the coordinator.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMaxAmpereEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityHighLevelStorageModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addHighLevelMeasurement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class InfinityInstallHighLevelAddAmperageFragment() :
    BaseFlowFragment<BaseConfigurationViewModel<InfinityHighLevelMaxAmpereEnumModel>>() {

    lateinit var linearLayoutManager: LinearLayoutManager
    var adapter = GeneralCardAdapter()
    /**
     * Saved across state restore and passed back into the view model in `initBehaviour`; it is the
     * value written to `maximumAmpere` on continue.
     */
    @State
    var selected: InfinityHighLevelMaxAmpereEnumModel? = null
    @State
    lateinit var device: DeviceModel
    @State
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    @State
    lateinit var measurement: InfinityHighLevelMeasurementModel
    @State
    lateinit var phaseType: InfinityPhaseTypeEnumModel

    /**
     * Assigned in `onCreateView`, so `cancelMethod` and the continue and API callbacks need the
     * view to have been created first.
     */
    lateinit var coordinator: InfinityInstallHighLevelAddAmperageFragmentNavigationCoordinator
    /**
     * When true, continue posts the measurement to the API before the coordinator is told;
     * otherwise the coordinator gets it directly.
     */
    @State
    var isIndividualMeasurement: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reads the `lateinit` `device` and `highLevelConfig`, so these must already be set by
        // `newInstance` or restored state, or access throws.
        coordinator =
            InfinityInstallHighLevelAddCoordinator(activity as BaseActivity, device, highLevelConfig, isIndividualMeasurement).apply {
                progressModel = progress
            }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    companion object {
        val TAG: String = toString()
        /**
         * Sets the state fields the fragment reads later; `progress` drives both the progress view
         * and the coordinator.
         */
        fun newInstance(
            progress: GenericProgressModel,
            highLevelConfig: InfinityHighLevelConfigurationModel,
            device: DeviceModel,
            phaseType: InfinityPhaseTypeEnumModel,
            isIndividualMeasurement: Boolean,
            measurement: InfinityHighLevelMeasurementModel
        ): InfinityInstallHighLevelAddAmperageFragment {
            val fragment = InfinityInstallHighLevelAddAmperageFragment()
            fragment.progress = progress
            fragment.highLevelConfig = highLevelConfig
            fragment.device = device
            fragment.phaseType = phaseType
            fragment.isIndividualMeasurement = isIndividualMeasurement
            fragment.measurement = measurement
            return fragment
        }
    }

    /**
     * Cancelling is delegated entirely to the coordinator.
     */
    override val cancelMethod = {
        coordinator.onCancel()
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)

        with(requireView()) {
            val recyclerView =
                findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
            recyclerView.layoutManager = linearLayoutManager
            recyclerView.adapter = adapter
            recyclerView.addItemDecoration(InstallConfigurationDividerItemDecorator(recyclerView.context))

            // Continue stays disabled until the `viewModel.selected` subscription enables it on
            // the first pick.
            findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

            val genericProgressView =
                findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
            genericProgressView.updateWithGenericProgressViewContent(progress)

            val errorView = findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error)
            recyclerView.setErrorView(errorView)
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The list values are every max-ampere option. The lambda refreshes the adapter when the
        // view model changes its items. Back and continue clicks are passed in as streams.
        viewModel =
            BaseConfigurationViewModel(
                selected,
                { adapter.notifyDataSetChanged() },
                R.string.infinity_high_level_add_amperage_question,
                values = InfinityHighLevelMaxAmpereEnumModel.allValues(),
                observeBackChanges = requireView().findViewById<Button>(R.id.generic_progress_view_button_left).clicks(),
                observeContinueChanges = requireView().findViewById<Button>(R.id.generic_progress_view_button_right).clicks()
            )
        adapter.items = viewModel.items
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)
            .adapter = adapter

        // Each emission records the pick for state saving and unlocks continue; a new pick simply
        // replaces the old one.
        viewModel.selected.subscribe {
            selected = it
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)
                .enableRightButton(true)
        }

        viewModel.observeContinueChanges?.subscribe {
            // Default to the phase count that matches the phase type
            if (measurement.numberOfPhasesUsed == null) {
                // The default is the enum entry whose `value` equals how many phase options
                // `phaseType` allows. With three options, the entry with value 3 is chosen. If no
                // entry matches, `find` returns null and the field stays null. A phase count
                // already set is never overwritten.
                measurement.numberOfPhasesUsed = HighLevelNumberOfPhasesEnumModel.values().find {
                    it.value == HighLevelNumberOfPhasesEnumModel.allValuesForPhaseType(phaseType).size
                }
            }

            // Every measurement added here is marked as CT-sourced, whatever it held before.
            measurement.sourceType = SourceTypeEnumModel.CT
            measurement.maximumAmpere = this.selected

            if (isIndividualMeasurement) {
                addMeasurement(measurement)
            } else {
                coordinator.didAddHighLevelMeasurement(measurement)
            }
        }
    }

    private fun addMeasurement(measurement: InfinityHighLevelMeasurementModel) {
        // The request targets the active service location's id. `bindToLifecycle` ties the
        // subscription to this fragment's lifecycle.
        ValretroApi.instance.addHighLevelMeasurement(
            ValretroPreferenceModel.getActiveServiceLocation().id,
            measurement
        ).bindToLifecycle(this)
            .subscribe({

                // Storage measurements get a storage model built with `true` before the
                // coordinator is notified; other types are passed on unchanged.
                if (measurement.type == InfinityMeasurementTypeEnumModel.STORAGE) {
                    measurement.storage = InfinityHighLevelStorageModel(true)
                    coordinator.didAddHighLevelMeasurement(measurement)
                } else {
                    coordinator.didAddHighLevelMeasurement(measurement)
                }

            }, { error ->
                view?.let {
                    showSnackBar(error, it, R.string.infinity_channel_configuration_add_failed, duration = 0)
                }
            })
    }
}
