/*
 * Shows the planned smart device items for the active service location in a list covering twelve
 * hours back to twenty-four hours ahead. onAttach builds the navigation coordinator. initViews
 * wires the list to its loader, error and empty views. initBehaviour fetches the items, turns them
 * into cards through SmartDevicePlannerViewModel and puts them in the fragment's adapter. The
 * retry button and a successful start action both rerun initBehaviour to reload the list.
 */
package com.valretro.app.fragment.logged.planner

import android.content.Context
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
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getPlannedItems
import com.valretro.app.service.api.method.performActionOnSmartDevice
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.SmartDevicePlannerDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.planner.SmartDevicePlannerViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import java.util.Calendar

class SmartDevicePlannerFragment: BaseValretroFragment(), SmartDevicePlannerFragmentListener {

    companion object {
        val TAG: String = this.toString()
        fun newInstance(): SmartDevicePlannerFragment {
            return SmartDevicePlannerFragment()
        }
    }

    lateinit var coordinator: SmartDevicePlannerFragmentNavigationCoordinator

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_smart_device_planner, container, false)
    }

    /**
     * The host activity must be a BaseActivity, or the cast throws. The coordinator has to exist
     * before initBehaviour's success callback hands it to the view model.
     */
    final override fun onAttach(context: Context) {
        super.onAttach(context)
        val activity = this.activity as BaseActivity
        coordinator = DashboardCoordinator(activity)
    }

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(R.string.planner_title)

        val recyclerErrorView = requireView().findViewById<RecyclerErrorView>(R.id.fragment_smart_device_planner_error)

        val recyclerView = requireView().findViewById<GenericRecyclerView>(R.id.fragment_smart_device_planner_list)
        // The adapter belongs to the fragment instance, so it can already hold items when the view
        // is rebuilt; this tells the list whether it starts with content.
        recyclerView.initViewState(adapter.items.size > 0)
        recyclerView.setAdapter(adapter)
        recyclerView.setLoaderView(requireView().findViewById<ValretroProgressView>(R.id.fragment_smart_device_planner_loader))
        recyclerView.setErrorView(requireView().findViewById<RecyclerErrorView>(R.id.fragment_smart_device_planner_error))
        recyclerView.setEmptyView(requireView().findViewById<RecyclerEmptyView>(R.id.fragment_smart_device_planner_empty))
        val dividerItemDecorator = SmartDevicePlannerDividerItemDecorator(recyclerView.context)
        recyclerView.addItemDecoration(dividerItemDecorator)

        // Retry puts the list back into its loading state and repeats the whole fetch with a
        // freshly computed time window.
        recyclerErrorView.findViewById<Button>(R.id.view_recycler_error_button).clicks().subscribe {
            recyclerView.isLoading(true)
            initBehaviour()
        }

        linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(linearLayoutManager)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Worked example: at 14:37 the window runs from 02:00 today to 14:00 tomorrow; at 09:15 it
        // starts at 21:00 the previous day, because Calendar.add rolls over the date.
        val from = Calendar.getInstance().apply {
            // start of the hour, 12 hours back
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            add(Calendar.HOUR_OF_DAY, -12)
        }
        val until = Calendar.getInstance().apply {
            // start of the hour, 24 hours ahead
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            add(Calendar.HOUR_OF_DAY, 24)
        }

        // bindToLifecycle ties the request to this fragment's lifecycle. The fragment passes
        // itself to the view model as the listener for start actions.
        ValretroApi.instance.getPlannedItems(ValretroPreferenceModel.getActiveServiceLocation(), from.timeInMillis, until.timeInMillis).bindToLifecycle(this@SmartDevicePlannerFragment)
            .subscribe(
                { plannedItems ->
                    val vm = SmartDevicePlannerViewModel(context, coordinator, this@SmartDevicePlannerFragment, plannedItems)
                    // Each successful load replaces the whole card list rather than merging, so
                    // notifyDataSetChanged redraws every row.
                    adapter.items = vm.items
                    adapter.notifyDataSetChanged()
                    // This switches the list between its content and empty views depending on
                    // whether any cards were built.
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_smart_device_planner_list).hasContent(adapter.items.size > 0)
                },
                {
                    // Any failure is handed to the list, which shows its error view with the retry
                    // button.
                    requireView().findViewById<GenericRecyclerView>(R.id.fragment_smart_device_planner_list).error(it)
                })
    }

    /**
     * Sends the "startNow" action for the given device at the active service location. On success
     * it reloads the planner so the list reflects the new state.
     */
    override fun performStartAction(smartDeviceId: String) {
        ValretroApi.instance.performActionOnSmartDevice(ValretroPreferenceModel.getActiveServiceLocation().id, smartDeviceId, SmartDeviceActionModel("startNow")).bindToLifecycle(this).subscribe {
            initBehaviour()
        }
    }

    /**
     * Assigned in initViews.
     */
    lateinit var linearLayoutManager: LinearLayoutManager

    private val adapter = GeneralCardAdapter()

}
