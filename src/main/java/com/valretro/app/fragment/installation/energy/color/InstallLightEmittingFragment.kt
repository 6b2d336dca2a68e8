/*
 * Shows one step of an installation flow: a list of light-emitting entries in a RecyclerView under
 * a progress header. newInstance sets every input as a plain property, and the state saver writes
 * these properties to the saved Bundle and reads them back when the fragment is recreated.
 * initViews wires the list and the progress header. initBehaviour builds
 * InstallLightEmittingViewModel from the device type, charging station, MAC address, state and
 * coordinator, and gives its items to the adapter. The two charging-station modes block hardware
 * back and swap in their own cancel text.
 */
package com.valretro.app.fragment.installation.energy.color

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.adapter.installation.LightEmittingAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralOnlyCardDividerItemDecorator
import com.valretro.app.viewmodel.installation.color.InstallLightEmittingViewModel

import kotlinx.android.synthetic.main.fragment_install_light_emitting.*

class InstallLightEmittingFragment : BaseFlowFragment<InstallLightEmittingViewModel>() {
    companion object {
        /**
         * Returns the companion object's toString(), which is read again each time but stays the
         * same within a process because the companion is a singleton.
         */
        val TAG: String
            get() = toString()
        /**
         * mode and coordinator have no defaults and come after defaulted parameters, so a caller
         * that skips any default must pass them by name.
         */
        fun newInstance(
                deviceModel: DeviceModel,
                progressViewModel: GenericProgressModel,
                chargingStation: EVChargingStationModel? = null,
                serviceLocation: ServiceLocationModel? = null,
                state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL,
                macAddress: String? = null,
                mode: InstallLightEmittingMode,
                coordinator: InstallLightEmittingFragmentNavigationCoordinator
        ): InstallLightEmittingFragment {
            return InstallLightEmittingFragment().apply {
                this.coordinator = coordinator
                this.deviceModel = deviceModel
                this.chargingStation = chargingStation
                this.serviceLocation = serviceLocation
                this.progress = progressViewModel
                this.state = state
                this.macAddress = macAddress
                this.mode = mode
            }
        }
    }

    // Created with the fragment; it gets the view model's items in initBehaviour.
    private var adapter = LightEmittingAdapter()
    lateinit var linearLayoutManager: LinearLayoutManager
    var coordinator: InstallLightEmittingFragmentNavigationCoordinator? = null
    // newInstance or the state saver must set this before initBehaviour reads deviceModel.type, or
    // Kotlin throws UninitializedPropertyAccessException.
    lateinit var deviceModel: DeviceModel
    var serviceLocation: ServiceLocationModel? = null
    var chargingStation: EVChargingStationModel? = null
    var mode: InstallLightEmittingMode = InstallLightEmittingMode.DEFAULT
    lateinit var state: LightEmittingStateEnumModel
    var macAddress: String? = null

    // For INSTALL_CHARGING_STATION and INSTALL_CHARGING_STATION_AND_PARENT_SL the getter always
    // returns false; any other mode, such as DEFAULT, returns the base class value each time it is
    // read.
    override var shouldAllowHardwareBack: Boolean = super.shouldAllowHardwareBack
        get() = when (mode != InstallLightEmittingMode.INSTALL_CHARGING_STATION && mode != InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            true -> super.shouldAllowHardwareBack
            else -> false
        }

    // If no coordinator was set, cancelling does nothing.
    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    // Charging station installs show a dedicated cancel warning.
    override val cancelTextResId: Int
        get() = when (mode != InstallLightEmittingMode.INSTALL_CHARGING_STATION && mode != InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            true -> super.cancelTextResId
            else -> R.string.ev_line_installation_cancel_warning_message
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment's host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_install_light_emitting, container, false)
    }

    /**
     * Bind adapters with recyclerviews.
     * Fill the progress view with its content.
     */
    override fun initViews() {
        super.initViews()
        fragment_install_light_emitting_list.setAdapter(adapter)
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_install_light_emitting_list.setLayoutManager(linearLayoutManager)
        fragment_install_light_emitting_list.addItemDecoration(GeneralOnlyCardDividerItemDecorator(context = fragment_install_light_emitting_list.context))
        // The right button is hidden in every state and mode.
        fragment_install_light_emitting_progress.setRightButtonVisibility(View.INVISIBLE)
        // The left button is hidden after a reconnect or in INSTALL_CHARGING_STATION.
        // INSTALL_CHARGING_STATION_AND_PARENT_SL does not match this test, so it keeps the button.
        if (state == LightEmittingStateEnumModel.AFTER_RECONNECT || mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION)
            fragment_install_light_emitting_progress.setLeftButtonVisibility(View.INVISIBLE)
        // progress is the GenericProgressModel passed to newInstance.
        fragment_install_light_emitting_progress.updateWithGenericProgressViewContent(progress)
    }

    /**
     * Define the ViewModel and hand its items to the adapter.
     */
    override fun initBehaviour() {
        super.initBehaviour()
        // Reads the progress view, so it depends on the layout being inflated first; the view
        // model gets that view's observeBackChanges along with the flow inputs.
        viewModel = InstallLightEmittingViewModel(
                deviceModel.type,
                chargingStation,
                macAddress,
                state,
                coordinator,
                fragment_install_light_emitting_progress.observeBackChanges
        )
        // The adapter is given the view model's item list once, here.
        adapter.items = viewModel.items
    }
}
