/*
 * Shows a list where the installer picks a star or delta configuration for an EV charging station,
 * then saves the matching phase type and hands off to a navigation coordinator. newInstance fills
 * the fields directly, initViews wires the recycler view and progress header, and initBehaviour
 * builds the view model and subscribes to its selection and continue streams. A continue click
 * maps the current selection to a phase type and sends it with updateChargingStation. On success
 * it calls didSelectStarDelta, and on failure it shows a snackbar.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateChargingStation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlinx.android.synthetic.main.generic_progress_view.*

/**
 * This fragment will ask to select the star or delta configuration.
 */

class EVInstallationStarDeltaFragment : BaseFlowFragment<BaseConfigurationViewModel<InstallConfigurationStarDeltaEnumModel>>() {

    companion object {
        val TAG: String = toString()

        fun newInstance(
                progress: GenericProgressModel,
                device: DeviceModel,
                chargingStation: EVChargingStationModel?,
                serviceLocation: ServiceLocationModel?,
                coordinator: EVInstallationStarDeltaFragmentNavigationCoordinator
        ): EVInstallationStarDeltaFragment {
            // Fields are set straight on the new instance, not through an arguments bundle, so
            // after recreation only the @State fields come back through the state saver;
            // coordinator is not among them.
            val fragment = EVInstallationStarDeltaFragment()
            fragment.progress = progress
            fragment.device = device
            fragment.chargingStation = chargingStation
            fragment.serviceLocation = serviceLocation
            fragment.coordinator = coordinator
            return fragment
        }
    }

    //region ViewComponents
    lateinit var linearLayoutManager: LinearLayoutManager
    //endregion

    //region State
    var coordinator: EVInstallationStarDeltaFragmentNavigationCoordinator? = null
    // device is lateinit, so reading it before newInstance or a state restore has set it throws.
    @State
    lateinit var device: DeviceModel
    @State
    var chargingStation: EVChargingStationModel? = null
    @State
    var serviceLocation: ServiceLocationModel? = null
    // Cancelling is passed on to the coordinator; when no coordinator is set, the lambda does
    // nothing.
    override val cancelMethod: (() -> Unit)? = { coordinator?.onCancel() }
    override val cancelTextResId: Int = R.string.ev_line_installation_cancel_warning_message
    override var shouldAllowHardwareBack: Boolean = false

    //endregion

    //region Variables
    var adapter: GeneralCardAdapter = GeneralCardAdapter()
    // Defaults to STAR, so a fresh screen starts with a choice; a restored value replaces it and
    // becomes the view model's starting value.
    @State
    var selected: InstallConfigurationStarDeltaEnumModel? = InstallConfigurationStarDeltaEnumModel.STAR
    //endregion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        // Divider
        val dividerItemDecoration = InstallConfigurationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context);
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(dividerItemDecoration)

        // The continue button starts disabled and is enabled once viewModel.selected first emits.
        generic_progress_view_button_right.isEnabled = false

        // Hide the left button
        general_fragment_progress_with_recyclerview_progress.setLeftButtonVisibility(View.INVISIBLE)

        // Header information
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(errorView = general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Create viewmodel
        viewModel = BaseConfigurationViewModel(value = selected,
                method = { adapter.notifyDataSetChanged() },
                titleResId = R.string.install_configuration_stardelta_title,
                values = InstallConfigurationStarDeltaEnumModel.values(),
                observeContinueChanges = generic_progress_view_button_right.clicks())

        // The adapter is given the view model's items; the method callback passed to the view
        // model calls notifyDataSetChanged so the cards redraw.
        adapter.items = viewModel.items
        // Adding the adapter
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        // Outputs
        viewModel.selected.subscribe {
            // The continue handler and the state saver both read this field rather than the view
            // model, so it must track every emission.
            selected = it
            general_fragment_progress_with_recyclerview_progress.enableRightButton(enabled = true)
        }

        // Observe changes on the next step
        viewModel.observeContinueChanges?.subscribe {
            // With no selection, no request is made and the screen stays put.
            selected?.let {
                // Example: DELTA maps to THREE_DELTA; any enum value other than STAR or DELTA maps
                // to null.
                val phaseType = when (it) {
                    InstallConfigurationStarDeltaEnumModel.STAR -> InfinityPhaseTypeEnumModel.THREE_STAR
                    InstallConfigurationStarDeltaEnumModel.DELTA -> InfinityPhaseTypeEnumModel.THREE_DELTA
                    else -> null
                }

                // safeLet receives the station's serial number and the mapped phase type. The
                // request body sets only phaseType, and on success the coordinator gets the
                // original chargingStation object with the new phase type passed alongside.
                // bindToLifecycle ends the subscription with the fragment's lifecycle. The error
                // snackbar appears only while the fragment still has a view.
                safeLet(this.chargingStation?.serialNumber, phaseType) { serialNumber, phaseTypeInternal ->
                    ValretroApi.instance.updateChargingStation(serialNumber = serialNumber, chargingStation = EVChargingStationModel(phaseType = phaseTypeInternal)).bindToLifecycle(this).subscribe({ _ ->
                        coordinator?.didSelectStarDelta(device = this.device, chargingStation = this.chargingStation, phaseType = phaseTypeInternal)
                    }, { e -> view?.let { showSnackBar(e = e, view = it, messageResId = R.string.ev_line_installation_star_delta_error_message, duration = Snackbar.LENGTH_LONG) } })
                }
            }
        }
    }
}
