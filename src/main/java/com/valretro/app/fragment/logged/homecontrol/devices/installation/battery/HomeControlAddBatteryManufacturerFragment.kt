/*
 * Shows the list of battery brands as one step of adding a battery, with loading, empty, error and
 * content states on the list. onCreateView builds the coordinator from the battery and progress
 * set by newInstance, and initViews sets up the list and its state views. initBehaviour then binds
 * an empty view model and starts the brand request, whose result replaces that view model. battery
 * and progress are kept in the saved instance state, so they must be set before the view is
 * created.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddBatteryCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.batteryBrands
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.HomeControlAddBatteryManufacturerViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_home_control_device_brand.*

class HomeControlAddBatteryManufacturerFragment : BaseValretroFragment() {

    override var isBackArrowEnabled = false

    lateinit var coordinator: HomeControlAddBatteryManufacturerNavigationCoordinator
    lateinit var viewModel: HomeControlAddBatteryManufacturerViewModel

    // Set only through newInstance; onCreateView reads it, and a lateinit access before it is set
    // throws.
    @State
    lateinit var battery: BatteryModel
    @State
    lateinit var progress: GenericProgressModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter = GeneralListItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The coordinator gets the same battery and progress objects as this fragment, so changes
        // made later in the flow reach them.
        coordinator = HomeControlAddBatteryCoordinator(activity as BaseActivity).apply {
            addBattery = battery
            addBatteryProgress = progress
        }
        return inflater.inflate(R.layout.fragment_home_control_device_brand, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Passes whether the adapter already holds items, which is the case when the view is
        // rebuilt after a fetch.
        fragment_home_control_device_brand_list.initViewState(adapter.items.isNotEmpty())
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_home_control_device_brand_list.layoutManager = linearLayoutManager
        fragment_home_control_device_brand_list.addItemDecoration(GeneralItemDecorator(fragment_home_control_device_brand_list.context,
                dividerResId = R.drawable.list_item_divider_transparent))
        fragment_home_control_device_brand_empty.setTitleRes(R.string.home_control_device_type_batteries_empty_title)
        fragment_home_control_device_brand_empty.setMessageRes(R.string.home_control_device_type_batteries_empty_message)
        fragment_home_control_device_brand_error.setMessageResId(R.string.home_control_device_type_batteries_error_message)
        fragment_home_control_device_brand_list.setEmptyView(fragment_home_control_device_brand_empty)
        fragment_home_control_device_brand_list.setErrorView(fragment_home_control_device_brand_error)
        fragment_home_control_device_brand_list.setLoaderView(fragment_home_control_device_brand_loader)

        // Retry from the error view reloads the whole screen
        fragment_home_control_device_brand_error.findViewById<Button>(R.id.view_recycler_error_button).clicks().subscribe {
            // This reruns all of initBehaviour, so it rebinds the adapter, builds a fresh empty
            // view model and requests the brands again.
            initBehaviour()
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        fragment_home_control_device_brand_progress.apply {
            setRightButtonVisibility(View.GONE)
            updateWithGenericProgressViewContent(progress)
        }

        fragment_home_control_device_brand_list.adapter = adapter
        // The empty list lets the adapter and list be bound at once, before any brand has arrived;
        // the progress view's back stream is passed in and exposed again as observeBackChanges.
        viewModel = HomeControlAddBatteryManufacturerViewModel(coordinator, listOf(), fragment_home_control_device_brand_progress.observeBackChanges)
        adapter.items = viewModel.items
        fragment_home_control_device_brand_list.adapter = adapter
        fragment_home_control_device_brand_list.hasContent(viewModel.items.isNotEmpty())
        // The ?. call skips the subscription when the view model exposes no stream.
        viewModel.observeBackChanges?.subscribe { activity?.onBackPressed() }

        getBatteryBrands()
    }

    private fun getBatteryBrands() {
        fragment_home_control_device_brand_list.isLoading(true)
        // bindToLifecycle disposes the request at the matching lifecycle event of this fragment.
        ValretroApi.instance.batteryBrands.bindToLifecycle(this).subscribe({
            fragment_home_control_device_brand_list.isLoading(false)
            if (it.isNotEmpty()) {
                // The placeholder view model from initBehaviour is replaced, and the adapter takes
                // the items built from the returned brands.
                viewModel = HomeControlAddBatteryManufacturerViewModel(coordinator, it , fragment_home_control_device_brand_progress.observeBackChanges)
                adapter.items = viewModel.items
                fragment_home_control_device_brand_list.hasContent(viewModel.items.isNotEmpty())
            } else {
                // An empty response shows the empty view with the battery title and message set in
                // initViews.
                fragment_home_control_device_brand_list.hasContent(false)
            }
        }) {
            // The loader is hidden first, then the error view is shown; its button retries through
            // initBehaviour.
            fragment_home_control_device_brand_list.isLoading(false)
            fragment_home_control_device_brand_list.error(it)

        }
    }

    override fun optionsMenu(): Int {
        // Cancel asks for confirmation; only the positive button leaves the screen by going back.
        addOptionsMenu(R.id.menu_cancel) {
            showAlertDialog(R.string.home_control_device_battery_cancel_message,
                    positiveMethod = { activity?.onBackPressed() })
        }
        return R.menu.menu_cancel
    }

    companion object {
        val TAG: String = HomeControlAddBatteryManufacturerFragment.toString()

        /**
         * The fields are set before the fragment is attached, which onCreateView relies on.
         */
        fun newInstance(battery: BatteryModel, progress: GenericProgressModel): HomeControlAddBatteryManufacturerFragment = HomeControlAddBatteryManufacturerFragment().apply {
            this.battery = battery
            this.progress = progress
        }
    }
}
