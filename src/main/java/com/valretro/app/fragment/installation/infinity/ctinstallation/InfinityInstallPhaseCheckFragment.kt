/*
 * Shows one question step of an installation flow: a list of measurement phases for the given
 * phase type, under a progress view whose right button stays disabled until a phase is picked. The
 * models and progress must be set, through newInstance or the state saver, before onCreateView,
 * which builds the navigation coordinator from device and serviceLocation. initViews wires the
 * recycler, and initBehaviour builds the view model, points the adapter at its items, and
 * subscribes to selection and continue clicks. On continue, the chosen phase is written into
 * measurement, which is handed with infinityConfig to the coordinator.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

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
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class InfinityInstallPhaseCheckFragment : BaseFlowFragment<BaseConfigurationViewModel<InfinityMeasurementPhaseEnumModel>>() {

    /**
     * Null until a phase is chosen; it is passed to the view model as the starting choice, so a
     * value restored from state is shown again.
     */
    var selected: InfinityMeasurementPhaseEnumModel? = null

    lateinit var device: DeviceModel

    lateinit var serviceLocation: ServiceLocationModel

    lateinit var infinityConfig: InfinityConfigurationModel

    lateinit var measurement: InfinityMeasurementModel
    /**
     * Decides which phase values the list offers, through allValues.
     */
    lateinit var phaseType: InfinityPhaseTypeEnumModel

    /**
     * Created with the fragment and used by both setup methods; its items are the view model's
     * list, assigned in initBehaviour.
     */
    var adapter = GeneralCardAdapter()

    /**
     * Assigned only in onCreateView, so cancelling before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coordinator: InfinityInstallPhaseCheckFragmentNavigationCoordinator
    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * The lambda reads coordinator only when it is invoked, not when the fragment is constructed.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the host activity is not a BaseActivity; the coordinator shares the
        // progress model that the fragment displays.
        coordinator = InfinityInstallConfigurationCoordinator(activity as BaseActivity, device, serviceLocation).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        // Inside apply, a bare adapter means the recycler's own property, so the fragment's
        // adapter is reached through the qualified this.
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).apply {
            layoutManager = linearLayoutManager
            adapter = this@InfinityInstallPhaseCheckFragment.adapter
            addItemDecoration(InstallConfigurationDividerItemDecorator(context))
        }

        // Continue starts disabled; the selection handler in initBehaviour enables it.
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).setEnabled(false)

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(progress)

        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Uses requireView, so it needs the view already inflated. The callback redraws the whole
        // list after any change, and the back and continue buttons' click streams are handed to
        // the view model.
        viewModel = BaseConfigurationViewModel(
                selected,
                { adapter.notifyDataSetChanged() },
                R.string.infinity_phase_check_question,
                values = InfinityMeasurementPhaseEnumModel.allValues(phaseType),
                observeBackChanges = requireView().findViewById<View>(R.id.generic_progress_view_button_left).clicks(),
                observeContinueChanges = requireView().findViewById<View>(R.id.generic_progress_view_button_right).clicks()
        )

        // The adapter shares the view model's item list, so the notify callback redraws from that
        // data.
        adapter.items = viewModel.items

        // Sets the same adapter on the recycler a second time, after its items have been assigned.
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setAdapter(adapter)

        // Each emitted choice is stored in the field the state saver reads, and continue is then
        // enabled.
        viewModel.selected.subscribe {
            selected = it

            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(true)
        }

        // The field is nullable, so no continue handler is attached when the view model exposes no
        // stream. The right button starts disabled and is enabled only by the selection handler
        // above.
        viewModel.observeContinueChanges?.subscribe {
            measurement.phase = selected

            coordinator.didTapNextOnPhaseCheckFragment(measurement, infinityConfig)

        }
    }

    companion object {

        /**
         * The value is the companion object's default toString, not a fixed string.
         */
        val TAG = toString()

        /**
         * Sets every lateinit model and the progress; a fragment built with the plain constructor
         * lacks them until its state is restored.
         */
        fun newInstance(progress: GenericProgressModel,
                        measurement: InfinityMeasurementModel,
                        phaseType: InfinityPhaseTypeEnumModel,
                        infinityConfig: InfinityConfigurationModel,
                        device: DeviceModel,
                        serviceLocation: ServiceLocationModel): InfinityInstallPhaseCheckFragment {


            return InfinityInstallPhaseCheckFragment().apply {
                this.measurement = measurement
                this.phaseType = phaseType
                this.progress = progress
                this.device = device
                this.serviceLocation = serviceLocation
                this.infinityConfig = infinityConfig
            }
        }
    }
}
