/*
 * Lets an installer enter or scan a device serial number, validates it, and hands the result to a
 * navigation coordinator. The coordinator mode chosen in newInstance decides in onCreateView
 * whether the screen scans monitors or charging stations. initViews then builds the matching scan
 * view model and header image. In continueAfterGettingSerialNumber, prefix checks on the serial
 * number settle some cases at once; all others go to the activation validation call, whose
 * response is matched against the mode and device rules to either call one coordinator method or
 * show a snackbar. Fields are set by newInstance rather than by fragment arguments, and the state
 * saver keeps them across recreation.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.resizeToHeaderImageView
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.validateActivation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.init.BaseScanViewModel
import com.valretro.app.viewmodel.installation.init.InstallChargingStationScanViewModel
import com.valretro.app.viewmodel.installation.init.InstallMonitorScanViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_scan.*

class InstallSerialInputFragment : BaseScanFragment<BaseScanViewModel>() {

    // Must be assigned, by newInstance or by state restore, before onCreateView reads it, or
    // Kotlin throws for an uninitialized lateinit property.
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    // Derived from coordinatorMode in onCreateView; both initViews and the validation response
    // handler branch on it.
    lateinit var mode: InstallSerialInputFragmentModeEnumModel

    // Receives the entered serial number and the organization in continueAfterGettingSerialNumber
    // and is the object handed to the coordinator; when it is null, both prefix checks fail and a
    // null serial goes to validation.
    var deviceModel: DeviceModel? = null

    var organization: OrganizationModel? = null

    var serviceLocation: ServiceLocationModel? = null

    var evChargingStationModel: EVChargingStationModelEnumModel? = null

    // The value passed to newInstance is kept only in the two charging-station modes; every other
    // mode replaces it in onCreateView.
    var coordinator: InstallSerialInputFragmentNavigationCoordinator? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Example: INSTALL_CHARGING_STATION_AND_PARENT_SL maps to SCAN_INSTALL_CHARGING_STATION,
        // while any coordinator mode not listed falls to SCAN_MONITOR.
        mode = when (coordinatorMode) {
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION,
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL -> InstallSerialInputFragmentModeEnumModel.SCAN_INSTALL_CHARGING_STATION
            else -> InstallSerialInputFragmentModeEnumModel.SCAN_MONITOR
        }
        // Same test as mode being SCAN_MONITOR: monitor flows build their own InstallCoordinator
        // sharing this fragment's progress model, which overwrites any coordinator given to
        // newInstance.
        if (coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION && coordinatorMode != InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            val coordinator = InstallCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode = coordinatorMode)
            coordinator.progressModel = progress
            this.coordinator = coordinator
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    // Cancelling does nothing when no coordinator was passed or created.
    override val cancelMethod: () -> Unit = { coordinator?.onCancel() }

    override fun initViews() {
        super.initViews()
        // Both branches wire the text field changes and the progress view's continue and back
        // events into the view model; they differ only in the view model type and the header
        // image.
        when (mode) {
            InstallSerialInputFragmentModeEnumModel.SCAN_MONITOR -> {
                viewModel = InstallMonitorScanViewModel(
                    general_fragment_progress_with_scan_edit_text.textChanges(),
                    general_fragment_progress_with_scan_progress.observeContinueChanges,
                    general_fragment_progress_with_scan_progress.observeBackChanges
                )
                general_fragment_progress_with_scan_image_placeholder.setImageResource(R.drawable.img_genius)
                // The background tint is applied only when a context exists and the device type
                // supplies a color; otherwise the image keeps its default background.
                safeLet(context, deviceModel?.type?.getColor()) { ctx, color -> general_fragment_progress_with_scan_image_placeholder.setBackgroundColor(ContextCompat.getColor(ctx, color)) }
                general_fragment_progress_with_scan_image_placeholder.resizeToHeaderImageView()
            }
            InstallSerialInputFragmentModeEnumModel.SCAN_INSTALL_CHARGING_STATION -> {
                viewModel = InstallChargingStationScanViewModel(
                    general_fragment_progress_with_scan_edit_text.textChanges(),
                    general_fragment_progress_with_scan_progress.observeContinueChanges,
                    general_fragment_progress_with_scan_progress.observeBackChanges
                )
                // Falls back to the wide line image when no charging station model was given or it
                // has no image.
                general_fragment_progress_with_scan_image_placeholder.setImageResource(evChargingStationModel?.imageWidthResId
                    ?: R.drawable.img_ev_line_wide)
            }
        }
    }

    override fun continueAfterGettingSerialNumber() {
        // Copied before any branch, so the coordinator and the validation call both see the
        // entered value.
        deviceModel?.serialNumber = viewModel.serialNumber
        deviceModel?.organization = organization
        // Serial numbers starting with "2" are Pro/Plus monitors, those starting with "4" are not supported here
        if (deviceModel?.serialNumber?.startsWith("2") == true) {
            // The non-null assertion cannot fail here, because startsWith returned true only on a
            // non-null serial.
            coordinator?.didScanProPlusMonitor(deviceModel!!)
        } else if (deviceModel?.serialNumber?.startsWith("4") == true) {
            coordinator?.didEnterUnsupportedType()
        } else {
            ValretroApi.instance.validateActivation(deviceModel?.serialNumber, deviceModel?.activationCode
                    ?: "", serviceLocationId = serviceLocation?.id)
                    .subscribe({
                        // A response whose type is missing or cannot be installed goes to the
                        // unsupported path at the end.
                        if (it.type?.canBeInstalled() == true) {
                            // Branches are checked in order and the first match wins; for example,
                            // a charging station returned while scanning monitors is reported
                            // unsupported even if it is also marked in use.
                            when {
                                mode == InstallSerialInputFragmentModeEnumModel.SCAN_MONITOR && it.chargingStation != null -> coordinator?.didEnterUnsupportedType()
                                mode == InstallSerialInputFragmentModeEnumModel.SCAN_INSTALL_CHARGING_STATION && it.chargingStation == null -> coordinator?.didEnterUnsupportedType()
                                // If deviceModel is null the handler returns without navigating;
                                // the same early return applies whenever the fragment's view is
                                // gone, so no snackbar is shown then.
                                it.type == DeviceTypeEnumModel.FROGGEE -> coordinator?.didScanGasWaterMonitor(deviceModel ?: return@subscribe)
                                it.inUse == true -> showSnackBar(view = view ?: return@subscribe, messageResId = R.string.error_message_install_serial_number_already_in_use, duration = Snackbar.LENGTH_SHORT)
                                it.allowed == false -> showSnackBar(view = view ?: return@subscribe, messageResId = R.string.error_message_install_serial_number_not_allowed, duration = Snackbar.LENGTH_SHORT)
                                it.chargingStation != null -> {
                                    // Only the plain charging-station mode rejects an EV Wall Home
                                    // model; the mode that also installs a parent service location
                                    // lets it through.
                                    if (coordinatorMode == InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION && it.chargingStation?.model?.isEVWallHome() == true) {
                                        showSnackBar(view = view ?: return@subscribe, messageResId = R.string.ev_line_installation_scan_ev_wall_home_existing_location, duration = Snackbar.LENGTH_SHORT)
                                    } else {
                                        // The phase type from the response is stored on the
                                        // charging station before it is passed on.
                                        it.chargingStation?.phase = it.phaseType
                                        it.chargingStation?.let { chargingStationModel ->
                                            coordinator?.didScanChargingStation(chargingStationModel, organization)
                                        }
                                    }
                                }
                                else -> deviceModel?.let { deviceModel ->
                                    deviceModel.type = it.type
                                    // The validated type and capability flags overwrite the local
                                    // device model, so later steps act on the server's view of the
                                    // device.
                                    deviceModel.supportsMID = it.supportsMID
                                    deviceModel.supportsModbusTCP = it.supportsModbusTCP
                                    when {
                                        // Connect monitors and P1S1 devices need a linked
                                        // organization; other types go straight on with whatever
                                        // linked organization the response holds, which may be
                                        // null.
                                        deviceModel.type.isConnectMonitor() || deviceModel.type == DeviceTypeEnumModel.P1S1 -> {
                                            when {
                                                it.linkedOrganization == null -> showSnackBar(view = view ?: return@subscribe, messageResId = R.string.error_message_install_serial_number_no_organization, duration = Snackbar.LENGTH_SHORT)
                                                // A P1S1 is refused on a service location that
                                                // already has charging stations, with a longer
                                                // snackbar than the other errors.
                                                deviceModel.type == DeviceTypeEnumModel.P1S1 && serviceLocation?.hasChargingStations == true -> {
                                                    showSnackBar(view = view ?: return@subscribe, messageResId = R.string.error_message_installation_input_serial_number_p1s1_charging_stations, duration = Snackbar.LENGTH_LONG)
                                                }
                                                else -> coordinator?.didScanEnergyMonitor(deviceModel, it.linkedOrganization)
                                            }
                                        }
                                        else -> coordinator?.didScanEnergyMonitor(deviceModel, it.linkedOrganization)
                                    }
                                }
                            }
                        } else {
                            coordinator?.didEnterUnsupportedType()
                        }
                    }, {
                        // Any failure of the validation call is logged and shown as a generic
                        // validation error, and the throwable is passed to the snackbar helper.
                        it.printStackTrace()
                        showSnackBar(it, view = view ?: return@subscribe, messageResId = R.string.error_message_validating_serial_number, duration = Snackbar.LENGTH_SHORT)
                    })
        }
    }

    companion object {
        val TAG: String = toString()

        fun newInstance(deviceModel: DeviceModel?,
                        progressViewModel: GenericProgressModel,
                        coordinator: InstallSerialInputFragmentNavigationCoordinator? = null,
                        coordinatorMode: InstallCoordinatorModeEnumModel,
                        organization: OrganizationModel?,
                        serviceLocation: ServiceLocationModel?,
                        evChargingStationModel: EVChargingStationModelEnumModel? = null): InstallSerialInputFragment {
            // State is set through properties instead of fragment arguments; the state saver keeps
            // these fields when the fragment is recreated.
            val f = InstallSerialInputFragment()
            f.deviceModel = deviceModel
            f.scanMode = BaseScanModeEnumModel.DEFAULT
            f.coordinatorMode = coordinatorMode
            f.progress = progressViewModel
            f.coordinator = coordinator
            f.serviceLocation = serviceLocation
            f.organization = organization
            f.evChargingStationModel = evChargingStationModel
            return f
        }
    }
}
