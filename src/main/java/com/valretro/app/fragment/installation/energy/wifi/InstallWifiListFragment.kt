/*
 * Shows the Wi-Fi networks reported by ValretroApi during installation and feeds them through an
 * InstallWifiViewModel into a list. newInstance fills the fields, onCreateView builds the
 * coordinator from them, initViews wires the list, adapter, retry buttons and progress header, and
 * initBehaviour fetches networks and pushes the view model's items into the adapter. The device,
 * reset flag and service location are kept across recreation by the state saver, and device must
 * be set before onCreateView reads it.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.installation.WifiListAdapter
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiListFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.networks
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.wifi.InstallWifiViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_select_wifi.*

class InstallWifiListFragment : BaseFlowFragment<InstallWifiViewModel>() {

    lateinit var coordinator: InstallWifiListFragmentNavigationCoordinator

    @State
    var reset: Boolean = false

    @State
    lateinit var device: DeviceModel

    private var adapter = WifiListAdapter()

    lateinit var linearLayoutManager: LinearLayoutManager

    @State
    var serviceLocation: ServiceLocationModel? = null

    // Reads coordinator only when invoked, so it works even though the field is assigned after
    // construction.
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Builds the coordinator from the stored fields: reset true selects RESET_WIFI, false
        // selects DEFAULT. This runs on every view creation and replaces any coordinator set
        // earlier.
        coordinator = InstallWifiCoordinator(activity as BaseActivity, device, serviceLocation, progress, if (reset) InstallLightEmittingMode.RESET_WIFI else InstallLightEmittingMode.DEFAULT)

        return inflater.inflate(R.layout.fragment_select_wifi, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Needs coordinator and device, so it must run after onCreateView has built the
        // coordinator.
        viewModel = InstallWifiViewModel(coordinator, device, fragment_select_wifi_list_progress.observeBackChanges)

        // Starts in the content state only if the adapter still holds items from an earlier load.
        fragment_select_wifi_list.initViewState(adapter.items.isNotEmpty())
        fragment_select_wifi_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_select_wifi_list.layoutManager = linearLayoutManager
        // Both retry buttons show the loader and run initBehaviour again, which sends a fresh
        // network request.
        fragment_select_wifi_list_empty.setButtonOnClickListener(View.OnClickListener {
            fragment_select_wifi_list.isLoading(true)
            initBehaviour()
        })
        fragment_select_wifi_list_error.setErrorButtonOnClickListener(View.OnClickListener {
            fragment_select_wifi_list.isLoading(true)
            initBehaviour()
        })

        fragment_select_wifi_list.addItemDecoration(GeneralItemDecorator(fragment_select_wifi_list.context, dividerResId = R.drawable.list_item_divider_transparent))

        fragment_select_wifi_list.setLoaderView(loaderView = fragment_select_wifi_list_loader)
        fragment_select_wifi_list.setEmptyView(emptyView = fragment_select_wifi_list_empty)
        fragment_select_wifi_list.setErrorView(errorView = fragment_select_wifi_list_error)

        fragment_select_wifi_list_progress.setRightButtonVisibility(View.INVISIBLE)
        fragment_select_wifi_list_progress.updateWithGenericProgressViewContent(content = progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        ValretroApi.instance
            .networks()
            .bindToLifecycle(fragment_select_wifi_list)
            .subscribe({ networks ->
                viewModel.networks = networks
                // Adapter items come from the view model after it has taken the networks, not from
                // the raw response.
                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()
                fragment_select_wifi_list.hasContent(viewModel.items.isNotEmpty())
            }, {
                // A failure switches the list to its error view, whose button retries.
                fragment_select_wifi_list.error(it)
            })

        // Runs right after subscribing, so the adapter shows whatever the view model held before
        // this response arrives.
        adapter.items = viewModel.items
    }

    companion object {
        val TAG: String
            get() = InstallWifiListFragment.toString()

        fun newInstance(reset: Boolean, progress: GenericProgressModel, device: DeviceModel, serviceLocation: ServiceLocationModel?, coordinator: InstallWifiListFragmentNavigationCoordinator): InstallWifiListFragment {

            val fragment = InstallWifiListFragment()
            fragment.reset = reset
            fragment.progress = progress
            fragment.coordinator = coordinator
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }
}
