/*
 * Scans for devices at the active service location and lists the ones that are not already known.
 * newInstance must set the known devices, progress and type filter before the fragment is shown.
 * onCreateView picks a coordinator from fromAddOutputModule, initViews wires up the list with its
 * empty and error views, and initBehaviour either starts a scan or reloads. A scan request is
 * followed 15 seconds later by a fetch of installed devices, which is filtered and passed to
 * setupResultsView. That method stores the result in newDevices, rebuilds the view model and
 * adapter items, and swaps the loader for the result view.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentsOverviewCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstalledDevices
import com.valretro.app.service.api.method.scanDevices
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.bubble.BubbleView
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.InfinityScanDevicesViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import rx.Completable
import rx.android.schedulers.AndroidSchedulers

class InfinityScanDevicesFragment : BaseFlowFragment<InfinityScanDevicesViewModel>() {

    /**
     * Assigned in onCreateView, so the cancel lambda and both view model constructions depend on
     * onCreateView having run first.
     */
    lateinit var coordinator: InfinityScanDevicesFragmentNavigationCoordinator

    /**
     * Known devices whose serial numbers are excluded from the results; it must be set through
     * newInstance before loadDevices runs, or reading this lateinit throws.
     */
    lateinit var devices: List<DeviceModel>
    var fromAddOutputModule: Boolean = false
    /**
     * Null until a result arrives and reset to null on error; when it is null or empty,
     * initBehaviour runs a new scan, and when it has items, initBehaviour only refetches.
     */
    private var newDevices: List<DeviceModel>? = null
    private var deviceTypesToShow: List<DeviceTypeEnumModel> = emptyList()
    /**
     * Kept so that each initBehaviour call disposes the previous back-button subscription before
     * adding a new one, which avoids several onBackPressed calls per back event.
     */
    private var backChangesDisposable: Disposable? = null

    companion object {
        val TAG: String = toString()
        fun newInstance(
            progress: GenericProgressModel,
            devices: List<DeviceModel>,
            fromAddOutputModule: Boolean = false,
            deviceTypesToShow: List<DeviceTypeEnumModel>? = null
        ): InfinityScanDevicesFragment {
            val fragment = InfinityScanDevicesFragment()
            fragment.devices = devices
            fragment.progress = progress
            fragment.fromAddOutputModule = fromAddOutputModule
            // A null filter falls back to DeviceTypeEnumModel.allValues(), so the type check in
            // loadDevices always has a list to test against.
            fragment.deviceTypesToShow = deviceTypesToShow ?: DeviceTypeEnumModel.allValues().toList()
            return fragment
        }
    }

    /**
     * The cancel button is offered only in the add-output-module flow; in every other case it is
     * hidden.
     */
    override val showCancelButton: Boolean
        get() = if (fromAddOutputModule) super.showCancelButton else false
    /**
     * The lambda reads coordinator only when it is invoked, so declaring it before onCreateView
     * assigns coordinator is fine.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // In the add-output-module flow the coordinator shares the progress model that the
        // progress view displays.
        coordinator = if (fromAddOutputModule) {
            AddOutputModuleCoordinator(activity as BaseActivity).apply {
                progressModel = progress
            }
        } else {
            InfinityComponentsOverviewCoordinator(activity as BaseActivity)
        }

        return inflater.inflate(R.layout.fragment_infinity_scan_devices, container, false)
    }

    override fun initViews() {
        super.initViews()
        if (fromAddOutputModule) {
            updateToolbarTitle(R.string.infinity_components_scan_components_title)
            // The progress view is shown and filled only in the add-output-module flow, with its
            // right button hidden.
            requireView().findViewById<View>(R.id.fragment_infinity_scan_devices_progress).visibility(true)
            requireView().findViewById<GenericProgressView>(R.id.fragment_infinity_scan_devices_progress)
                .updateWithGenericProgressViewContent(progress)
            requireView().findViewById<GenericProgressView>(R.id.fragment_infinity_scan_devices_progress)
                .setRightButtonVisibility(View.GONE)
        } else {
            isBackArrowEnabled = true
        }
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list).layoutManager = linearLayoutManager
        val decoration =
            GeneralItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list).context)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list).addItemDecoration(
            decoration
        )
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list).setEmptyView(
            requireView().findViewById<RecyclerEmptyView>(R.id.fragment_infinity_scan_devices_list_empty)
        )
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list).setErrorView(
            requireView().findViewById<RecyclerErrorView>(R.id.fragment_infinity_scan_devices_list_error)
        )
        // Both the empty-state button and the error-state button re-run initBehaviour. In both
        // states newDevices is empty or null, so a fresh scan starts.
        requireView().findViewById<RecyclerEmptyView>(R.id.fragment_infinity_scan_devices_list_empty).setButtonOnClickListener {
            initBehaviour()
        }
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_infinity_scan_devices_list_error)
            .setErrorButtonOnClickListener { initBehaviour() }

        // Placeholder view model with no devices, used until setupResultsView replaces it.
        viewModel = InfinityScanDevicesViewModel(context, coordinator, listOf())
    }

    /**
     * Set in initViews before any result can be bound to the list.
     */
    lateinit var linearLayoutManager: LinearLayoutManager

    override fun initBehaviour() {
        super.initBehaviour()
        if (newDevices.isNullOrEmpty()) {
            scanDevices()
        } else {
            loadDevices()
        }

        // Dispose the previous subscription first, because initBehaviour can run more than once
        // from the retry buttons.
        backChangesDisposable?.dispose()
        backChangesDisposable = requireView().findViewById<GenericProgressView>(R.id.fragment_infinity_scan_devices_progress)
            .observeBackChanges.subscribe { activity?.onBackPressed() }
    }

    private fun scanDevices() {
        setupLoadingView()
        // This request only starts the scan; found devices are read afterwards by loadDevices. A
        // failure here goes straight to the error view.
        ValretroApi.instance
            .scanDevices(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe(
                {
                    // Fetch the installed devices 15 seconds after the scan was started
                    Completable.timer(15, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe { loadDevices() }
                },
                { setupResultsView(error = it) }
            )

    }

    private fun setupLoadingView() {
        requireView().findViewById<View>(R.id.fragment_infinity_scan_devices_loader).visibility(true)
        requireView().findViewById<View>(R.id.fragment_infinity_scan_devices_result).visibility(false)
        requireView().findViewById<BubbleView>(R.id.fragment_infinity_scan_devices_bubble)
            .setBubbleText(context?.getString(R.string.infinity_components_scan_status_scanning))
        requireView().findViewById<BubbleView>(R.id.fragment_infinity_scan_devices_bubble)
            .setTintColorResId(R.color.grannySmith)
        requireView().findViewById<BubbleView>(R.id.fragment_infinity_scan_devices_bubble).showPulsing()
    }

    private fun loadDevices() {
        ValretroApi.instance
            .getInstalledDevices(ValretroPreferenceModel.getActiveServiceLocation())
            .bindToLifecycle(this)
            .subscribe(
                { installedDevices ->
                    // Keep the devices that are not known yet and have a type to show
                    val newDevices = mutableListOf<DeviceModel>()
                    // FROGGEE devices are always dropped. Example: known serials A and B,
                    // installed A, C (type in the filter) and D (type not in the filter) gives the
                    // result [C].
                    installedDevices.filter { it.type != DeviceTypeEnumModel.FROGGEE }
                        .map { item ->
                            val alreadyConnected = devices.find { it.serialNumber == item.serialNumber }
                            // A device is new only when no known device has its serial number and
                            // its type is in deviceTypesToShow.
                            if (alreadyConnected == null && item.type in deviceTypesToShow) {
                                newDevices.add(item)
                            }
                        }
                    setupResultsView(devices = newDevices)
                },
                {
                    setupResultsView(error = it)
                }
            )
    }

    /**
     * Called with either a list or an error. On error, devices defaults to null, so newDevices
     * becomes null and the next initBehaviour scans again.
     */
    private fun setupResultsView(devices: List<DeviceModel>? = null, error: Throwable? = null) {
        newDevices = devices
        requireView().findViewById<View>(R.id.fragment_infinity_scan_devices_loader).visibility(false)
        requireView().findViewById<View>(R.id.fragment_infinity_scan_devices_result).visibility(true)
        viewModel = InfinityScanDevicesViewModel(context, coordinator, devices)

        // The single adapter gets the new view model's items and is re-attached on every result.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list)
            .setAdapter(adapter)
        // An error takes precedence; otherwise the list is told whether the view model produced
        // any items.
        if (error != null) {
            requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list).error(error)
        } else {
            requireView().findViewById<GenericRecyclerView>(R.id.fragment_infinity_scan_devices_list)
                .hasContent(viewModel.items.isNotEmpty())
        }
    }

    /**
     * One adapter instance is reused across every scan and reload.
     */
    private val adapter = GeneralCardAdapter()
}
