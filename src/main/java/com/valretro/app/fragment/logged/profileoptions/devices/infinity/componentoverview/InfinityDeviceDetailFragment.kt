/*
 * Shows the details of one installed device, chosen by serial number, as a list of cards, and
 * handles removing or renaming that device. The device is fetched for the active service location.
 * Connect-monitor types also fetch installation info. Both results go into
 * InfinityDeviceDetailViewModel, whose items fill the shared adapter. The view model calls back
 * through the listener methods. A remove call picks a delete endpoint by device type and hands
 * success to the coordinator. A rename call updates the server and then reruns the whole load.
 * serialNumber must be set through newInstance or restored state before any request runs, and
 * coordinator must be built in onCreateView before any callback uses it.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.profileoptions.InfinityComponentDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.DeviceInstallationInfoModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.UpdateDeviceModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteInstalledDevice
import com.valretro.app.service.api.method.deleteOutputModule
import com.valretro.app.service.api.method.deleteSmartSensor
import com.valretro.app.service.api.method.getInstallationInfo
import com.valretro.app.service.api.method.getInstalledDevice
import com.valretro.app.service.api.method.updateInstalledDevice
import com.valretro.app.service.api.method.updateOutputModule
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.InfinityDeviceDetailDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.InfinityDeviceDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_infinity_device_detail.*

class InfinityDeviceDetailFragment : BaseValretroFragment(), InfinityDeviceDetailListener {

    companion object {
        val TAG: String = toString()

        fun newInstance(serialNumber: String): InfinityDeviceDetailFragment {
            return InfinityDeviceDetailFragment().apply {
                this.serialNumber = serialNumber
            }
        }
    }

    @State
    lateinit var serialNumber: String

    // Assigned in onCreateView. Any use before that throws UninitializedPropertyAccessException.
    lateinit var coordinator: InfinityDeviceDetailFragmentNavigationCoordinator
    // Created once per fragment instance rather than per view, so its items outlive a destroyed
    // and recreated view.
    private val adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    // Stays null until a device load succeeds, and is replaced by a new instance on every
    // successful reload.
    var viewModel: InfinityDeviceDetailViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Assumes the host activity is a BaseActivity. Any other host fails here with a
        // ClassCastException.
        val activity = activity as BaseActivity
        coordinator = InfinityComponentDetailCoordinator(activity)
        return inflater.inflate(R.layout.fragment_infinity_device_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Passes whether the adapter already holds items, which is true when the view is rebuilt
        // after data was loaded earlier.
        fragment_infinity_device_detail_list.initViewState(adapter.items.isNotEmpty())

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_infinity_device_detail_list.layoutManager = linearLayoutManager

        val itemDecorator = InfinityDeviceDetailDividerItemDecorator(fragment_infinity_device_detail_list.context)
        fragment_infinity_device_detail_list.addItemDecoration(itemDecorator)
        // Links the loader view to the list, so that the hasContent calls below decide whether the
        // loader or the content is shown.
        fragment_infinity_device_detail_list.setLoaderView(fragment_infinity_device_detail_loader)
    }

    override fun initBehaviour() {
        super.initBehaviour()


        // bindToLifecycle ends the request with the fragment's lifecycle, so the callbacks below
        // do not run after that.
        ValretroApi.instance.getInstalledDevice(ValretroPreferenceModel.getActiveServiceLocation()
                , serialNumber)
                .bindToLifecycle(this)
                .subscribe(
                    { device ->
                        if (device.type.isConnectMonitor()) {
                            // Connect-monitor devices need a second request. The view model is
                            // built only after both requests succeed.
                            ValretroApi.instance.getInstallationInfo(serialNumber)
                                    .bindToLifecycle(this)
                                    .subscribe({ installationInfo -> initViewModel(device, installationInfo) }, {
                                        // If the second request fails, the list only leaves its
                                        // loader state. No message is shown, and viewModel keeps
                                        // its earlier value.
                                        it.printStackTrace()
                                        // The safe call covers a view that was destroyed while the
                                        // request was running, because the synthetic property is
                                        // then null.
                                        fragment_infinity_device_detail_list?.hasContent(false)
                                    })
                        } else {
                            // All other device types are built without installation info, using
                            // the null default.
                            initViewModel(device)
                        }
                    },
                    {
                        // On a failed load the error is logged, no view model is built, the list
                        // leaves its loader state and a message is shown.
                        it.printStackTrace()
                        fragment_infinity_device_detail_list?.hasContent(false)
                        view?.let { view -> showSnackBar(it, view, R.string.general_error_page_message, duration = -1) }
                    })
    }

    // items may be null. In that case the adapter gets an empty list and hasContent(false) is
    // called, so one rule covers both a null and an empty result.
    private fun initViewModel(device: DeviceModel, installationInfo: DeviceInstallationInfoModel? = null) {
        viewModel = InfinityDeviceDetailViewModel(context, device, installationInfo, this, coordinator).apply {
            adapter.items = items ?: ArrayList()
            fragment_infinity_device_detail_list.adapter = adapter
            fragment_infinity_device_detail_list.hasContent(this.items?.isNotEmpty() == true)
        }
    }

    /*
    INTERFACE METHOD LISTENER
     */

    override fun didTapRemove(device: DeviceModel) {
        // Without a context no dialog appears, and nothing is removed.
        context?.let { context ->
            showAlertDialog(
                message = String.format(context.getString(R.string.device_detail_remove_ct_hub_warning), device.type.shortDisplayName(context)),
                positiveMethod = {
                    when (device.type) {
                        // INPUT_MODULE and AC_CAR_CHARGE_CONTROLLER use the installed-device
                        // endpoint, and OUTPUT_MODULE uses the output-module endpoint. Every other
                        // type, including connect monitors, falls through to the smart-sensor
                        // delete.
                        DeviceTypeEnumModel.INPUT_MODULE, DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER -> {
                            removeInstalledDevice(device)
                        }
                        DeviceTypeEnumModel.OUTPUT_MODULE -> {
                            removeOutputModule(device)
                        }
                        else -> {
                            removeSmartSensor(device)
                        }
                    }
                }
            )
        }
    }

    internal fun removeSmartSensor(device: DeviceModel) {
        // With an empty serial number no request is sent and the user sees no feedback.
        if (device.serialNumber.isNotEmpty()) {
            ValretroApi.instance.deleteSmartSensor(ValretroPreferenceModel.getActiveServiceLocation().id, device.serialNumber)
                    .bindToLifecycle(this)
                    .subscribe({
                        // Success here is reported as didRemoveCTHub. The other two delete paths
                        // report didRemoveInfinityDevice instead.
                        coordinator.didRemoveCTHub(device)
                    }, { error ->
                        view?.let {
                            // The error message needs both a view and a context. If either one is
                            // gone, the failure passes silently.
                            context?.let { context ->
                                showSnackBar(
                                    error,
                                    it,
                                    message = String.format(
                                        context.getString(R.string.device_detail_remove_ct_hub_error, device.type.shortDisplayName(context))
                                    ),
                                    duration = 0
                                )
                            }
                        }
                    })
        }
    }

    // Keeps the same empty-serial guard and error handling as removeSmartSensor, differing only in
    // the endpoint and the coordinator callback.
    internal fun removeInstalledDevice(device: DeviceModel) {
        if (device.serialNumber.isNotEmpty()) {
            ValretroApi.instance.deleteInstalledDevice(ValretroPreferenceModel.getActiveServiceLocation().id, device.serialNumber)
                    .bindToLifecycle(this)
                    .subscribe({
                        coordinator.didRemoveInfinityDevice(device)
                    }, { error ->
                        view?.let {
                            context?.let { context ->
                                showSnackBar(
                                        error,
                                        it,
                                        message = String.format(
                                                context.getString(R.string.device_detail_remove_ct_hub_error, device.type.shortDisplayName(context))
                                        ),
                                        duration = 0
                                )
                            }
                        }
                    })
        }
    }

    internal fun removeOutputModule(device: DeviceModel) {
            // Unlike the other two delete methods, this one has no empty-serial check, so the
            // request is sent whatever the serial number is.
            ValretroApi.instance.deleteOutputModule(ValretroPreferenceModel.getActiveServiceLocation().id, device.serialNumber)
                .bindToLifecycle(this)
                .subscribe({
                    coordinator.didRemoveInfinityDevice(device)
                }, { error ->
                    view?.let {
                        context?.let { context ->
                            showSnackBar(
                                    error,
                                    it,
                                    message = String.format(
                                            context.getString(R.string.device_detail_remove_ct_hub_error, device.type.shortDisplayName(context))
                                    ),
                                    duration = 0
                            )
                        }
                    }
                })
    }

    // Changes the passed DeviceModel in place before the request is sent, so the local object
    // keeps the new name even if the update fails.
    override fun updateInstalledDevice(device: DeviceModel, name: String) {
        if (device.type == DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER) {
            // For a charge controller the name lives on the nested charging station. If
            // chargingController or chargingStation is null, nothing is assigned and the device is
            // sent unchanged.
            device.chargingController?.chargingStation?.name = name
        } else {
            device.name = name
        }
        ValretroApi.instance.updateInstalledDevice(ValretroPreferenceModel.getActiveServiceLocation().id, device.serialNumber, device)
                .bindToLifecycle(this)
                .subscribe({
                    // A successful update reruns the whole load, which fetches the device again
                    // and replaces viewModel and the adapter items.
                    initBehaviour()
                }, { error ->
                    view?.let {
                        showSnackBar(error, it, R.string.input_module_name_update_error, duration = -1)
                    }
                })
    }

    override fun updateOutputModuleName(device: DeviceModel, name: String) {
        // Only the name is sent, wrapped in UpdateDeviceModel, rather than the whole device. The
        // local DeviceModel is not changed before the request.
        ValretroApi.instance.updateOutputModule(ValretroPreferenceModel.getActiveServiceLocation().id, device.serialNumber, UpdateDeviceModel(name))
                .bindToLifecycle(this)
                .subscribe({
                    initBehaviour()
                }, { error ->
                    view?.let {
                        showSnackBar(error, it, R.string.input_module_name_update_error, duration = -1)
                    }
                })
    }

    override fun rebuild() {
        // While viewModel is null this does nothing, but the adapter is still told to redraw every
        // row from adapter.items.
        viewModel?.rebuild()
        adapter.notifyDataSetChanged()
    }
}
