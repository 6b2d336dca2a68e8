/*
 * Shows a list of connection modes for a device during installation, lets the user pick one, and
 * passes the device with that mode to the coordinator. newInstance sets the mode, device,
 * progress, service location and coordinator. initViews wires the list and progress view and turns
 * the right button off. initBehaviour builds the view model from the back and continue click
 * streams and the mode choices. Each selection is stored and turns the right button on, and
 * continue writes the selection into the device before calling the coordinator.
 */
package com.valretro.app.fragment.installation.wifi

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceConnectionModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.InstallConfigurationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import io.reactivex.Observable

class InstallWifiOrEthernetFragment : BaseFlowFragment<BaseConfigurationViewModel<DeviceConnectionModeEnumModel>>() {

    lateinit var mode: InstallLightEmittingMode
    var selected: DeviceConnectionModeEnumModel? = null
    lateinit var device: DeviceModel
    var serviceLocation: ServiceLocationModel? = null
    var coordinator: InstallWifiOrEthernetNavigationCoordinator? = null

    /**
     * Both charging station modes show the EV cancel warning, and every other mode uses the base
     * text.
     */
    override val cancelTextResId: Int
        get() {
            val isCharging: Boolean =
                mode === InstallLightEmittingMode.INSTALL_CHARGING_STATION ||
                        mode === InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL
            return if (isCharging) {
                R.string.ev_line_installation_cancel_warning_message
            } else super.cancelTextResId
        }

    /**
     * With no coordinator set, cancelling does nothing here.
     */
    override val cancelMethod: () -> Unit = {
        if (coordinator != null) {
            coordinator?.onCancel()
        }
    }

    lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Created with the fragment but empty until initBehaviour gives it the view model's items.
     */
    var adapter: GeneralCardAdapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }


    override fun initViews() {
        super.initViews()

        val activity: Context? = activity

        linearLayoutManager = LinearLayoutManager(activity)

        // Each lookup uses !!, so it throws if the view is not inflated yet or the layout lacks
        // the ID.
        view?.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)!!.layoutManager = linearLayoutManager

        view?.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)!!.adapter = adapter

        val context: Context = view?.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)!!.context
        view?.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)!!.addItemDecoration(InstallConfigurationDividerItemDecorator(context))

        // Kept off until the view model emits a selection.
        view?.findViewById<Button>(R.id.generic_progress_view_button_right)!!.isEnabled = false

        view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.updateWithGenericProgressViewContent(progress)

        view?.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)!!.setErrorView(view?.findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error)!!)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The current choice, null or restored by the state saver, becomes the view model's
        // starting selection.
        val selected: DeviceConnectionModeEnumModel? = this.selected

        val backButtonClicks: Observable<Unit> = view?.findViewById<View>(R.id.generic_progress_view_button_left)!!.clicks()

        val continueButtonClicks: Observable<Unit> = view?.findViewById<View>(R.id.generic_progress_view_button_right)!!.clicks()

        // The callback redraws the whole list each time the view model calls it. The back and
        // continue click streams go to the view model, and the choices are limited to the wifi or
        // ethernet values.
        viewModel = BaseConfigurationViewModel(selected, { adapter.notifyDataSetChanged() },
                R.string.infinity_install_wifi_or_ethernet_title, observeBackChanges = backButtonClicks, observeContinueChanges = continueButtonClicks, values = DeviceConnectionModeEnumModel.allValuesForWifiOrEthernet())

        // The adapter gets the view model's items and is then attached again, after initViews
        // attached it while it was empty.
        adapter.items = viewModel.items
        view?.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)!!.adapter = adapter

        (viewModel).selected.subscribe {
            // Keeping the choice in the field lets it be saved with the fragment's state and read
            // when continue is tapped.
            this.selected = it
            view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.enableRightButton(true)
        }

        // The chosen mode is written onto the shared device before the coordinator gets it, so the
        // next step sees the new connection mode.
        viewModel.observeContinueChanges?.subscribe {
            device.connectionMode = this.selected
            coordinator?.didTapWifiOrEthernet(device)
        }
    }

    companion object {

        val TAG = InstallWifiOrEthernetFragment.toString()

        /**
         * Only this factory sets coordinator and progress; mode and device are lateinit and are
         * otherwise set only by state restore, so reading them before either throws.
         */
        fun newInstance(mode: InstallLightEmittingMode, device: DeviceModel, coordinator: InstallWifiOrEthernetNavigationCoordinator, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel): InstallWifiOrEthernetFragment {
            val fragment = InstallWifiOrEthernetFragment()

            fragment.mode = mode
            fragment.device = device
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.coordinator = coordinator

            return fragment
        }
    }
}
