/*
 * Shows the solar export options as a single-choice list within a step-by-step installation flow.
 * When the user continues, it stores the choice in the measurement's production and passes the
 * measurement to the coordinator. newInstance fills the lateinit inputs, or the state saver
 * restores them. onCreateView reads those inputs to build the coordinator. initViews wires up the
 * list and disables the continue button. initBehaviour builds the view model and subscribes to
 * selection and continue. The field `selected` is shared by the selection handler, the continue
 * handler and the state saver.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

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
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityHighLevelProductionModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class InfinityInstallHighLevelAddSolarExportFragment : BaseFlowFragment<BaseConfigurationViewModel<InstallConfigurationSolarExportEnumModel>>() {
    companion object {
        /**
         * Inside the companion object, toString() is the companion's own, so the tag is the
         * companion class name plus an identity hash, not the fragment's simple name.
         */
        val TAG: String = toString()

        /**
         * Inputs are set directly as properties rather than through an arguments Bundle, so after
         * process death they come back only through the state saver.
         */
        fun newInstance(
            progress: GenericProgressModel,
            highLevelConfig: InfinityHighLevelConfigurationModel,
            device: DeviceModel,
            isIndividualMeasurement: Boolean,
            measurement: InfinityHighLevelMeasurementModel
        ) = InfinityInstallHighLevelAddSolarExportFragment().apply {
            this.progress = progress
            this.highLevelConfig = highLevelConfig
            this.device = device
            this.isIndividualMeasurement = isIndividualMeasurement
            this.measurement = measurement
        }
    }

    /**
     * Declared as the navigation interface but created in onCreateView, so cancelMethod and the
     * continue handler depend on onCreateView having run first.
     */
    lateinit var coordinator: InfinityInstallHighLevelAddSolarExportFragmentNavigationCoordinator
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    lateinit var device: DeviceModel
    lateinit var linearLayoutManager: LinearLayoutManager
    var isIndividualMeasurement: Boolean = false
    /**
     * Stays null until the selection stream emits, or until the state saver restores a saved
     * choice; it also seeds the view model's initial value.
     */
    var selected: InstallConfigurationSolarExportEnumModel? = null
    lateinit var measurement: InfinityHighLevelMeasurementModel
    /**
     * Created with the fragment, but it gets its items only in initBehaviour.
     */
    var adapter = GeneralCardAdapter()
    /**
     * The lambda reads coordinator only when invoked, so creating the fragment before onCreateView
     * does not touch the lateinit field.
     */
    override val cancelMethod: (() -> Unit)? = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast throws if the host activity is not a BaseActivity; the coordinator also
        // receives the same progress model the view displays.
        coordinator = InfinityInstallHighLevelAddCoordinator(activity as BaseActivity, device, highLevelConfig, isIndividualMeasurement).apply {
            progressModel = progress
        }
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setLayoutManager(linearLayoutManager)
        // The adapter has no items yet here; initBehaviour fills them and sets the adapter again.
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter
        requireView().findViewById<GenericRecyclerView>(
            R.id.general_fragment_progress_with_recyclerview_recyclerview
        ).addItemDecoration(InstallConfigurationDividerItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context))

        // Continue starts disabled and is enabled through the progress view only after a selection
        // emits.
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(requireView().findViewById(R.id.general_fragment_progress_with_recyclerview_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Values come from the enum's values(), in declaration order, and the method callback
        // redraws the whole list with notifyDataSetChanged.
        viewModel = BaseConfigurationViewModel(
            value = selected,
            method = {
                adapter.notifyDataSetChanged()
            },
            titleResId = R.string.infinity_high_level_add_solar_export_question,
            values = InstallConfigurationSolarExportEnumModel.values(),
            observeBackChanges = requireView().findViewById<Button>(R.id.generic_progress_view_button_left).clicks(),
            observeContinueChanges = requireView().findViewById<Button>(R.id.generic_progress_view_button_right).clicks()
        )
        adapter.items = viewModel.items
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter
        // Each emission overwrites `selected` and enables continue; nothing here disables it
        // again.
        viewModel.selected.subscribe() {
            selected = it
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(true)
        }
        // The safe call means no continue handling is attached if the view model exposes no
        // stream.
        viewModel.observeContinueChanges?.subscribe {
            // The measurement passed in is changed in place before it goes to the coordinator.
            measurement.production = InfinityHighLevelProductionModel(selected)
            coordinator.didSelectSolarExport(measurement)
        }
    }
}
