/*
 * Shows the Wi-Fi networks a device can see during installation and lets the user scan again.
 * initViews builds the InstallWifiViewModel and wires the list to its loader, empty and error
 * views. initBehaviour then fetches the networks: connect monitors and P1S1 devices read them
 * straight from the device's socket through readSsids, and every other type asks ValretroApi.
 * Either way the result goes into viewModel.networks, the adapter is refilled from
 * viewModel.items, and the list is told whether it has content. newInstance must set mode and
 * device before the fragment is shown, since both are lateinit and reading them earlier throws.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.networks
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.InstallWifiListDividerItemDecorator
import com.valretro.app.viewmodel.installation.wifi.InstallWifiViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_select_wifi.*

class InstallWifiListFragment : BaseFlowFragment<InstallWifiViewModel>() {
    lateinit var mode: InstallLightEmittingMode

    var coordinator: InstallWifiListFragmentNavigationCoordinator? = null

    var serviceLocation: ServiceLocationModel? = null

    lateinit var device: DeviceModel

    // Both charging-station modes show the EV line cancel warning; every other mode falls back to
    // the base fragment's text.
    override val cancelTextResId: Int
        get() = if (mode === InstallLightEmittingMode.INSTALL_CHARGING_STATION || mode === InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            R.string.ev_line_installation_cancel_warning_message
        } else {
            super.cancelTextResId
        }

    // Kept as a field, so its items outlive a recreated view; initViews checks them to choose the
    // list's starting state.
    private var adapter = GeneralCardAdapter()

    lateinit var linearLayoutManager: LinearLayoutManager

    // Does nothing while coordinator is null, for example after a restore, because the state saver
    // does not keep it.
    override val cancelMethod: () -> Unit = {
        coordinator?.let { it.onCancel() }
    }

    companion object {
        val TAG: String
            get() = InstallWifiListFragment.toString()

        fun newInstance(
            mode: InstallLightEmittingMode,
            progress: GenericProgressModel,
            device: DeviceModel,
            serviceLocation: ServiceLocationModel?,
            coordinator: InstallWifiListFragmentNavigationCoordinator
        ): InstallWifiListFragment {
            // The values are set directly on the instance, not passed as fragment arguments; only
            // mode, device and serviceLocation are written back by the state saver.
            val installWifiListFragment = InstallWifiListFragment()
            installWifiListFragment.mode = mode
            installWifiListFragment.progress = progress
            installWifiListFragment.coordinator = coordinator
            installWifiListFragment.device = device
            installWifiListFragment.serviceLocation = serviceLocation
            return installWifiListFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_wifi, container, false)
    }

    override fun initViews() {
        super.initViews()

        // model
        val coordinator = this.coordinator
        val device = device
        // The view model needs the synthetic progress view, so it can only be built here, after
        // onCreateView has inflated the layout; coordinator may still be null.
        viewModel = InstallWifiViewModel(
            coordinator,
            device,
            fragment_select_wifi_list_progress.observeBackChanges
        )

        // rv
        fragment_select_wifi_list.initViewState(!adapter.items.isEmpty())
        fragment_select_wifi_list.setAdapter(adapter)
        fragment_select_wifi_list.setLayoutManager(LinearLayoutManager(activity).also { linearLayoutManager = it })

        fragment_select_wifi_list_empty.setButtonOnClickListener {
            scanAgain()
        }

        fragment_select_wifi_list_error.setErrorButtonOnClickListener {
            scanAgain()
        }

        val itemDecoration = InstallWifiListDividerItemDecorator(fragment_select_wifi_list.context)
        fragment_select_wifi_list.addItemDecoration(itemDecoration)

        fragment_select_wifi_list.setLoaderView(fragment_select_wifi_list_loader)
        fragment_select_wifi_list.setEmptyView(fragment_select_wifi_list_empty)
        fragment_select_wifi_list.setErrorView(fragment_select_wifi_list_error)

        // setup progress
        fragment_select_wifi_list_progress.setRightButtonVisibility(View.INVISIBLE)
        fragment_select_wifi_list_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Both branches end the same way; they differ only in where the list comes from and how
        // threads are handled.
        if (device.type.isConnectMonitor() || device.type == DeviceTypeEnumModel.P1S1) {
            // read the networks directly from the device's access point
            Observable.defer { Observable.just(readSsids()) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .bindToLifecycle(fragment_select_wifi_list)
                .subscribe { list ->
                    viewModel.networks = list
                    // readSsids runs on an io thread because of subscribeOn, and the list arrives
                    // on the main thread; readSsids catches its own errors, so a failed read
                    // yields an empty or partial list rather than an error.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()
                    fragment_select_wifi_list.hasContent(!viewModel.items.isEmpty())
                }
        } else {
            // The results are sorted by strength in ascending order, so strengths 80, 20, 50
            // become 20, 50, 80; failures are passed to the list's error method.
            ValretroApi.instance.networks()
                .bindToLifecycle(fragment_select_wifi_list)
                .subscribe({
                    // sort networks
                    viewModel.networks = it.sortedBy { hotspot -> hotspot.strength }
                    // update data
                    adapter.items = viewModel.items
                    // update adapter/recyclerview
                    adapter.notifyDataSetChanged()
                    fragment_select_wifi_list.hasContent(!viewModel.items.isEmpty())
                }, {
                    fragment_select_wifi_list.error(it)
                })
        }
        // This runs at once, before either request has delivered, so the adapter shows whatever
        // the view model already holds until a subscription replaces it.
        adapter.items = viewModel.items
    }

    // The empty and error view buttons also call this; each call starts a new request bound to the
    // list's lifecycle and runs super.initBehaviour again.
    fun scanAgain() {
        fragment_select_wifi_list.isLoading(true)
        initBehaviour()
    }
}
