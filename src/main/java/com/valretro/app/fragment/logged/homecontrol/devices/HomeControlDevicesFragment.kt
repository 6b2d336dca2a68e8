/*
 * Fragment that shows every home-control device in a GenericRecyclerView, which switches between a
 * loader, an empty view and an error view. initViews wires the adapter, layout manager, divider
 * and state views. initBehaviour then fetches allDevices and builds a HomeControlDevicesViewModel
 * with this fragment as its DevicesApiListener, and the adapter takes that model's items. Plug and
 * thermostat changes made in rows call back into this fragment, which sends them to ValretroApi
 * and, on success, writes the new state into the view model. viewModel is lateinit and is assigned
 * only after a successful fetch.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.homecontrol.devices.HomeControlDevicesAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.allDevices
import com.valretro.app.service.api.method.updatePlugState
import com.valretro.app.service.api.method.updateTemperature
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralOnlyCardDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.homecontrol.devices.HomeControlDevicesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

class HomeControlDevicesFragment : BaseValretroFragment(), DevicesApiListener {


    override var isParent: Boolean = true
    override var titleResId: Int? = R.string.home_control_title
    override var subTitleResId: Int? = R.string.home_control_tab_devices

    companion object {
        /**
         * Evaluated once, from the companion object's toString().
         */
        val TAG = toString()

        fun newInstance(): HomeControlDevicesFragment {
            return HomeControlDevicesFragment()
        }
    }

    /**
     * Assigned in onAttach, so it is available to every click handler set up later.
     */
    lateinit var coordinator: DeviceControlNavigationCoordinator
    lateinit var viewModel: HomeControlDevicesViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter: HomeControlDevicesAdapter = HomeControlDevicesAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Wraps the host activity, which must be a BaseActivity or the cast throws.
        coordinator = HomeControlCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_control_devices, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Starts the list's state from whether the adapter already holds items. This is false on a
        // fresh fragment, but can be true when the view is rebuilt while the fragment keeps an
        // earlier load.
        requireView()
                .findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                .initViewState(adapter.items.size > 0)

        requireView()
                .findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                .adapter = adapter

        linearLayoutManager = LinearLayoutManager(activity)

        requireView()
                .findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                .layoutManager = linearLayoutManager

        requireView()
                .findViewById<RecyclerEmptyView>(R.id.fragment_home_control_devices_empty)
                .setButtonOnClickListener(View.OnClickListener {
                    // The empty state's button leads to adding a device.
                    coordinator.onGotoAddDevice()
                })

        requireView()
                .findViewById<RecyclerErrorView>(R.id.fragment_home_control_devices_error)
                .setErrorButtonOnClickListener(View.OnClickListener {
                    // Retry shows the loader again and reruns initBehaviour, which issues a new
                    // allDevices request.
                    requireView()
                            .findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                            .isLoading(true)
                    initBehaviour()
                })

        requireView()
                .findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                .apply {
                    val decorator = GeneralOnlyCardDividerItemDecorator(context)
                    this.addItemDecoration(decorator)
                }

        // Registers the loader, empty and error views with the list, so its state calls can toggle
        // them.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list).setLoaderView(requireView().findViewById<ValretroProgressView>(R.id.fragment_home_control_devices_loader))

        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                .setEmptyView(requireView().findViewById(R.id.fragment_home_control_devices_empty))

        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list).setErrorView(requireView().findViewById(R.id.fragment_home_control_devices_error))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Bound to the list view's lifecycle, so the request stops when that view detaches. Each
        // success builds a fresh view model for DevicesControlTypeEnumModel.ALL and replaces the
        // adapter's items.
        ValretroApi.instance.allDevices.bindToLifecycle(requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list))
                .subscribe({ devices ->
                    viewModel = HomeControlDevicesViewModel(context, DevicesControlTypeEnumModel.ALL, devices, listOf(), coordinator, this)
                    // The adapter shares the view model's item list, so later changes made through
                    // changePlugState are seen after a notify.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // An empty device list, with a count of 0, makes the list show its empty view
                    // instead of rows.
                    requireView()
                            .findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                            .hasContent(viewModel.items.count() > 0)
                }, { error ->
                    requireView()
                            .findViewById<GenericRecyclerView>(R.id.fragment_home_control_devices_list)
                            .error(error)
                })
    }

    override fun updatePlugStatus(plugId: String, action: PlugActionEnumModel) {
        // Sends the plug action. On success, the same action is applied to the matching plug in
        // the view model before the rows are redrawn.
        ValretroApi.instance.updatePlugState(plugId = plugId, action = action)
                .bindToLifecycle(this)
                .subscribe({
                    viewModel.changePlugState(plugId, action)
                    adapter.notifyDataSetChanged()
                }, { error ->
                    view?.let {
                        // A snackbar is shown only while the fragment still has a view.
                        showSnackBar(error, it, R.string.home_control_device_update_error, duration = -1)
                    }
                    // Also redraws on failure, so rows rebind to the state the view model still
                    // holds, which was left unchanged.
                    adapter.notifyDataSetChanged()
                })
    }

    override fun updateTemperature(thermostatId: String, temperature: Double) {
        ValretroApi.instance.updateTemperature(thermostatId, temperature).bindToLifecycle(this).subscribe({
            // On success, the view model stores the new temperature for thermostatId.
            viewModel.changeThermostat(thermostatId, temperature)
        }, { error ->
            view?.let {
                showSnackBar(error, it, R.string.home_control_thermostat_update_error, duration = -1)
            }
            // On failure, rows are rebound to the unchanged thermostat values.
            adapter.notifyDataSetChanged()
        })
    }

    override fun rebuild() {
        // Lets other code redraw every row from the current items.
        adapter.notifyDataSetChanged()
    }
}
