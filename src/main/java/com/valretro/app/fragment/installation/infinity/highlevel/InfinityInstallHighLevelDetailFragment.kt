/*
 * Shows one high-level measurement of an Infinity configuration as a list of cards that can be
 * edited or deleted. newInstance hands in the configuration, measurement, progress and device.
 * onCreateView builds the coordinator from the device, and initViews then builds the view model
 * from the measurement, the phase type and that coordinator, and binds its items to the adapter.
 * Each field setter changes the shared measurement object in place and rebuilds the list. The
 * configuration goes to the coordinator only on deletion, or on destroy, when the edited
 * measurement is written back by uuid.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.HighLevelNumberOfPhasesEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMaxAmpereEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InfinityHighLevelDetailDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.infinity.highlevel.InfinityInstallHighLevelDetailViewModel

class InfinityInstallHighLevelDetailFragment: BaseFlowFragment<InfinityInstallHighLevelDetailViewModel>(), InfinityInstallHighLevelDetailListener {

    companion object {
        val TAG: String = InfinityInstallHighLevelDetailFragment.toString()

        /**
         * Sets the lateinit fields directly on the new instance rather than through fragment
         * arguments.
         */
        fun newInstance(
            highLevelConfig: InfinityHighLevelConfigurationModel,
            highLevelMeasurement: InfinityHighLevelMeasurementModel,
            progress: GenericProgressModel,
            device: DeviceModel
        ): InfinityInstallHighLevelDetailFragment {
            return InfinityInstallHighLevelDetailFragment().apply {
                this.highLevelConfig = highLevelConfig
                this.highLevelMeasurement = highLevelMeasurement
                this.progress = progress
                this.device = device
            }
        }
    }

    /**
     * Must be set, by newInstance or state restoration, before onCreateView reads it to build the
     * coordinator.
     */
    lateinit var device: DeviceModel
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    /**
     * The object being edited; the update methods change it directly, and its uuid locates its
     * slot in highLevelConfig.measurements.
     */
    lateinit var highLevelMeasurement: InfinityHighLevelMeasurementModel

    /**
     * Set in onCreateView; reading it earlier, including through cancelMethod, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coordinator: InfinityInstallHighLevelDetailFragmentNavigationCoordinator
    lateinit var linearLayoutManager: LinearLayoutManager
    private val adapter: GeneralCardAdapter = GeneralCardAdapter()

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built here rather than in initViews because initViews passes it into the view model; it
        // also receives the shared progress model.
        coordinator = InstallConfigurationCoordinator(
            activity as BaseActivity,
            device,
            ValretroPreferenceModel.getActiveServiceLocation()
        ).apply {
            progressViewModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        viewModel = InfinityInstallHighLevelDetailViewModel(
            highLevelMeasurement,
            highLevelConfig.phaseType ?: InfinityPhaseTypeEnumModel.ONE,
            coordinator,
            this,
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges
        )

        // update() never reassigns adapter.items and only calls notifyDataSetChanged, so rebuilt
        // items reach the screen only through this same list object.
        adapter.items = viewModel.items
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter

        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).addItemDecoration(InfinityHighLevelDetailDividerItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context))

        // INVISIBLE hides the right button but keeps its space in the layout.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).setRightButtonVisibility(View.INVISIBLE)
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)
        // Evaluated once; update() does not call hasContent again, so the empty state reflects the
        // item count at setup.
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).hasContent(adapter.items.isNotEmpty())
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()
    }

    fun updateApplianceCategory(applianceCategory: ApplianceCategoryEnumModel) {
        // With a null appliance the category is not stored, yet the list is still rebuilt; the
        // next two setters behave the same for subcircuit and production.
        highLevelMeasurement.appliance?.type = applianceCategory
        update()
    }

    fun updateCircuitType(circuitType: InfinityCircuitTypeEnumModel) {
        highLevelMeasurement.subcircuit?.type = circuitType
        update()
    }

    fun updateSolarExport(solarExport: InstallConfigurationSolarExportEnumModel) {
        highLevelMeasurement.production?.export = solarExport
        update()
    }

    fun updateMaximumAmpere(maximumAmpere: InfinityHighLevelMaxAmpereEnumModel) {
        highLevelMeasurement.maximumAmpere = maximumAmpere
        update()
    }

    fun updateNumberOfPhases(numberOfPhases: HighLevelNumberOfPhasesEnumModel) {
        highLevelMeasurement.numberOfPhasesUsed = numberOfPhases
        update()
    }

    /**
     * Rebuilds the view model's items from the current measurement and redraws the whole list.
     */
    private fun update() {
        viewModel.buildItems()
        adapter.notifyDataSetChanged()
    }

    override fun didTapDelete() {
        // The negative button does nothing, so the measurement stays in place.
        showAlertDialog(R.string.infinity_channel_configuration_detail_delete_alert, positiveMethod = {
            deleteThisConfig()
        }, negativeMethod = {})
    }

    private fun deleteThisConfig() {
        // Matches by uuid, not by reference: with measurements [A, B, C] while editing B, index is
        // 1, leaving [A, C]; if B is already gone, index is -1 and the coordinator is not told.
        val index = highLevelConfig.measurements.indexOfFirst { it.uuid == highLevelMeasurement.uuid }
        if (index != -1) {
            highLevelConfig.measurements.removeAt(index)
            coordinator.didChangeHighLevelConfig(highLevelConfig)
        }
    }

    // Writes the edited measurement back into the configuration, if it is still part of it
    private fun updateHighLevelConfig() {
        val index = highLevelConfig.measurements.indexOfFirst { it.uuid == highLevelMeasurement.uuid }
        if (index != -1) {
            highLevelConfig.measurements[index] = highLevelMeasurement
            coordinator.didChangeHighLevelConfig(highLevelConfig)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Also runs after deleteThisConfig; the deleted uuid is then missing, so the lookup gives
        // -1 and the measurement is not put back.
        updateHighLevelConfig()
    }
}
