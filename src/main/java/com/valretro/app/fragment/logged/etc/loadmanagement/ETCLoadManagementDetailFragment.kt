/*
 * Shows one smart device's load-management details as a list and lets the user add schedules or
 * push load-management changes. The device comes in through newInstance and is then refreshed from
 * the API on each load. initViews sets up the list and its error view, and initBehaviour starts
 * the first load. Each successful load replaces smartDevice, builds a new view model whose items
 * feed the adapter, and then wires the floating action button. Item actions come back through the
 * listener methods: updateLoadManagement saves the change and reloads, and rebuild refreshes the
 * items in place.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getSmartDevice
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.etc.loadmanagement.ETCLoadManagementDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable

import com.valretro.app.safeLet
import com.valretro.app.visibility

class ETCLoadManagementDetailFragment : BaseValretroFragment(), ETCLoadManagementDetailListener {

    /**
     * Must be set by newInstance or by state restore before onCreateView reads it; loadData later
     * replaces it with the server copy.
     */
    lateinit var smartDevice: SmartDeviceModel
    lateinit var coordinator: ETCLoadManagementDetailNavigationCoordinator
    /**
     * Created once per fragment instance; each successful load swaps in the new view model's
     * items.
     */
    private var adapter = ETCAdapter()
    private var viewModel: ETCLoadManagementDetailViewModel? = null
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Kept so that initFab, which runs after every successful load, can remove the previous scroll
     * listener instead of stacking another one.
     */
    private var fabScrollBehavior: FABScrollBehavior? = null
    /**
     * Kept so the previous click subscription is disposed before a new one is made, which prevents
     * one tap from firing several times.
     */
    private var fabClicks: Disposable? = null

    companion object {
        val TAG: String = ETCLoadManagementDetailFragment.toString()

        /**
         * The device is set as a field rather than through fragment arguments, so it survives
         * recreation only through the state saver.
         */
        fun newInstance(smartDevice: SmartDeviceModel): ETCLoadManagementDetailFragment {
            val fragment = ETCLoadManagementDetailFragment()
            fragment.smartDevice = smartDevice
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast needs the host activity to be a BaseActivity, and any other host throws a
        // ClassCastException here.
        coordinator = ETCLoadManagementCoordinator(activity as BaseActivity, smartDevice)
        return inflater.inflate(R.layout.fragment_etc_load_management_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(title = smartDevice.name)

        // Gets true only when an earlier load on this same fragment instance already filled the
        // adapter, for example after the view is recreated.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).initViewState(adapter.items.size > 0)

        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).addItemDecoration(GeneralItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).context, dividerResId =
        R.drawable.list_item_divider_transparent))

        // The error view's button retries the whole fetch, not just a redraw.
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).setErrorView(requireView().findViewById(R.id.fragment_etc_load_management_detail_error))
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_etc_load_management_detail_error).setErrorButtonOnClickListener { loadData() }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadData()
    }

    private fun loadData() {
        // When the device has no id, nothing is fetched and the list keeps its initial state.
        smartDevice.id?.let { uuid ->
            ValretroApi.instance.getSmartDevice(ValretroPreferenceModel.getActiveServiceLocation(), uuid)
                    .bindToLifecycle(this)
                    .subscribe({
                // The server copy is used from here on by FAB taps and by the view model.
                smartDevice = it

                // A new view model is built on every load, with this fragment as its listener and
                // the coordinator for navigation.
                viewModel = ETCLoadManagementDetailViewModel(activity?.applicationContext, smartDevice, coordinator, this)
                adapter.items = viewModel!!.items

                requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).adapter = adapter
                // An empty item list shows the list's no-content state instead of the rows.
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).hasContent(viewModel!!.items.isNotEmpty())
                // The button appears only after the first successful load, so there is always a
                // fetched device to pass to the coordinator.
                initFab()
            }, {
                // Any fetch failure switches the list to its error state, where the retry button
                // calls loadData again.
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).hasContent(false)
            })
        }
    }

    private fun initFab() {
        requireView().findViewById<View>(R.id.fragment_etc_load_management_detail_fab).visibility(true)
        fabScrollBehavior?.let { requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list).removeOnScrollListener(it) }
        val behavior = FABScrollBehavior(requireView().findViewById<FloatingActionButton>(R.id.fragment_etc_load_management_detail_fab))
        fabScrollBehavior = behavior
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_etc_load_management_detail_list)
                .addOnScrollListener(behavior)
        fabClicks?.dispose()
        fabClicks = requireView().findViewById<View>(R.id.fragment_etc_load_management_detail_fab)
                .clicks()
                .subscribe {
                    // Writes are gated on this preference check, and a read-only user gets an
                    // error instead of navigation.
                    when (ValretroPreferenceModel.canPerformAction()) {
                        true -> coordinator.didTapAddSchedule(smartDevice)
                        else -> showReadOnlyError()
                    }
                }
    }

    override fun updateLoadManagement(smartDevice: SmartDeviceModel) {
        // The block gets the device id and its load-management settings; on success the device is
        // fetched again, so the list shows what the server stored.
        safeLet(smartDevice.id, smartDevice.loadManagement, { smartDeviceId, loadManagement ->
            ValretroApi.instance.updateLoadManagement(ValretroPreferenceModel.getActiveServiceLocation(), smartDeviceId, loadManagement).bindToLifecycle(this)
                    .subscribe({
                        loadData()
                    }, { throwable ->
                        view?.let {
                            // The snackbar needs a view, so nothing is shown if the view is
                            // already gone when the error arrives.
                            showSnackBar(throwable, it, R.string.load_management_update_error_message, duration = Snackbar.LENGTH_SHORT)
                        }
                    })
        })
    }

    override fun rebuild() {
        // Before the first load, viewModel is null and only the adapter is notified.
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }
}
