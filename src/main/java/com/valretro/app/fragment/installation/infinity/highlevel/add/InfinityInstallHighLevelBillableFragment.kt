/*
 * Asks whether a new high-level measurement is billable and passes the answer on through the
 * install flow. newInstance fills the lateinit inputs, onCreateView builds the add coordinator
 * from them, and initBehaviour wires a BaseConfigurationViewModel whose selection stores the
 * choice and enables continue. On continue, a billable or non-billable grid measurement is either
 * posted to the API here or handed straight to the coordinator, and other non-billable
 * measurements go to didSelectNonBillable.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityHighLevelStorageModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addHighLevelMeasurement
import com.valretro.app.service.api.method.updateOverloadProtectionAfterAddingGridLoad
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class InfinityInstallHighLevelBillableFragment :
    BaseFlowFragment<BaseConfigurationViewModel<InfinityHighLevelBillableEnumModel>>() {

    // These lateinit inputs are set by newInstance or the state saver and must be assigned before
    // onCreateView reads them, or Kotlin throws UninitializedPropertyAccessException.
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel

    lateinit var device: DeviceModel

    // When true, continuing posts the measurement to the API from this fragment; when false, the
    // coordinator gets it with no API call here.
    var isIndividualMeasurement: Boolean = false

    lateinit var measurement: InfinityHighLevelMeasurementModel

    lateinit var phaseType: InfinityPhaseTypeEnumModel

    // Null until the user picks an option; it seeds the view model in initBehaviour and is kept by
    // the state saver.
    var selected: InfinityHighLevelBillableEnumModel? = null

    // The lambda reads coordinator only when invoked, so it may be declared before the lateinit
    // coordinator is assigned in onCreateView.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The coordinator is configured through a local of its concrete type, then stored in the
        // property used by cancelMethod and the click handlers.
        val coordinator = InfinityInstallHighLevelAddCoordinator(activity as BaseActivity, device, highLevelConfig, isIndividualMeasurement)
        coordinator.progressModel = progress
        this.coordinator = coordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager =
            linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            InstallConfigurationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        )

        // Do not enable main continue button until selection is made.
        generic_progress_view_button_right.isEnabled = false

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
            progress
        )
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(
            general_fragment_progress_with_recyclerview_error
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // method refreshes the whole list, and the Back and Continue clicks are given to the view
        // model as streams; observeContinueChanges is read back below.
        viewModel = BaseConfigurationViewModel(
            value = selected,
            method = {
                adapter.notifyDataSetChanged()
            },
            titleResId = R.string.infinity_high_level_add_billable_question,
            bodyResId = R.string.infinity_high_level_add_billable_message,
            values = InfinityHighLevelBillableEnumModel.values(),
            observeBackChanges = generic_progress_view_button_left.clicks(),
            observeContinueChanges = generic_progress_view_button_right.clicks()
        )
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        // Each emitted choice is stored and enables the right button that initViews disabled.
        viewModel.selected
            .subscribe {
                selected = it
                general_fragment_progress_with_recyclerview_progress.enableRightButton(
                    true
                )
            }

        viewModel.observeContinueChanges?.let {
            it.subscribe {
                // Fills a missing phase count from phaseType by picking the enum entry whose value
                // equals how many entries allValuesForPhaseType returns; if that returns 3
                // entries, the entry with value 3 is chosen, and if none matches the field stays
                // null.
                if (measurement.numberOfPhasesUsed == null) {
                    measurement.numberOfPhasesUsed =
                        HighLevelNumberOfPhasesEnumModel.values().firstOrNull { enum ->
                            enum.value == HighLevelNumberOfPhasesEnumModel.allValuesForPhaseType(
                                phaseType
                            ).size
                        }
                }

                // The else branch does nothing, so continuing without a selection does nothing.
                when (selected) {
                    InfinityHighLevelBillableEnumModel.BILLABLE -> {
                        // Only the billable branch sets the source type to MID before passing the
                        // measurement on.
                        measurement.sourceType = SourceTypeEnumModel.MID
                        if (isIndividualMeasurement) addMeasurement(measurement)
                        else coordinator.didAddHighLevelMeasurement(
                            measurement
                        )
                    }
                    InfinityHighLevelBillableEnumModel.NON_BILLABLE -> {
                        // A non-billable grid measurement is added the same way as a billable one,
                        // but keeps its existing source type.
                        if (measurement.type == InfinityMeasurementTypeEnumModel.GRID) {
                            if (isIndividualMeasurement) addMeasurement(measurement)
                            else coordinator.didAddHighLevelMeasurement(measurement)

                            // Leaves the subscribe lambda so didSelectNonBillable is never reached
                            // for grid measurements.
                            return@subscribe
                        }
                        coordinator.didSelectNonBillable(measurement, phaseType)
                    }
                    else -> {}
                }
            }
        }
    }

    lateinit var coordinator: InfinityInstallHighLevelBillableFragmentNavigationCoordinator

    var adapter = GeneralCardAdapter()

    lateinit var linearLayoutManager: LinearLayoutManager

    // Posts the measurement to the active service location; bindToLifecycle ends the request with
    // this fragment's lifecycle.
    private fun addMeasurement(measurement: InfinityHighLevelMeasurementModel) {
        ValretroApi.instance.addHighLevelMeasurement(ValretroPreferenceModel.getActiveServiceLocation().id, measurement)
            .bindToLifecycle(this)
            .subscribe(
                {
                    // The success handler changes the same measurement object that the coordinator
                    // later receives, so a storage measurement reaches it with storage set.
                    if (measurement.type == InfinityMeasurementTypeEnumModel.STORAGE) {
                        measurement.storage = InfinityHighLevelStorageModel(true)
                    }

                    // A grid measurement runs the overload-protection update when the stored
                    // installGridMaxCurrent is not -1; every other case tells the coordinator
                    // directly.
                    if (measurement.type == InfinityMeasurementTypeEnumModel.GRID &&
                        ValretroPreferenceModel.installGridMaxCurrent != -1
                    ) {

                        updateOverloadProtection(measurement)
                    } else {
                        coordinator.didAddHighLevelMeasurement(measurement)
                    }
                },
                { throwable ->
                    view?.let {
                        // The snackbar is shown only while the fragment still has a view, since
                        // the failure can arrive after the view is gone.
                        showSnackBar(
                            throwable,
                            it,
                            R.string.infinity_channel_configuration_add_failed,
                            duration = 0
                        )
                    }
                })
    }

    private fun updateOverloadProtection(measurement: InfinityHighLevelMeasurementModel) {
        // The coordinator is told only after the update succeeds; on failure the callback's
        // message resource is shown and the coordinator is not called.
        ValretroApi.instance.updateOverloadProtectionAfterAddingGridLoad(this, {
            coordinator.didAddHighLevelMeasurement(measurement)
        }, {
            view?.let { nonNullView ->
                showSnackBar(view = nonNullView, messageResId = it, duration = -1)
            }
        })
    }

    companion object {

        val TAG = InfinityInstallHighLevelBillableFragment.toString()

        /**
         * Inputs are assigned as properties, not arguments, so after recreation they depend on the
         * state saver to come back.
         */
        fun newInstance(
            progress: GenericProgressModel,
            highLevelConfig: InfinityHighLevelConfigurationModel,
            device: DeviceModel,
            phaseType: InfinityPhaseTypeEnumModel,
            isIndividualMeasurement: Boolean,
            measurement: InfinityHighLevelMeasurementModel
        ): InfinityInstallHighLevelBillableFragment {
            val fragment = InfinityInstallHighLevelBillableFragment()
            fragment.progress = progress
            fragment.highLevelConfig = highLevelConfig
            fragment.device = device
            fragment.isIndividualMeasurement = isIndividualMeasurement
            fragment.measurement = measurement
            fragment.phaseType = phaseType
            return fragment
        }
    }

}
