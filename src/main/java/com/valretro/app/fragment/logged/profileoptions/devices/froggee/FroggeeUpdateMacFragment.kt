/*
 * Finds a nearby Bluetooth LE device whose reported serial number equals the one in the given
 * FroggeeModel, then sends that device's MAC address to the API. Control runs from the start
 * button through the location permission, the location service and Bluetooth adapter checks, into
 * a scan whose results onDeviceDetected filters into a queue. readSerialNumber then reads
 * candidates one at a time until one matches, and updateFroggee saves the address. updateState
 * redraws the UI for each step and wires the error bubble to the matching retry action. The device
 * lists, readingStarted and scanDisposable are shared between the scan callbacks and the serial
 * number read callbacks.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanRecord
import com.polidea.rxandroidble2.scan.ScanSettings
import com.valretro.app.R
import com.valretro.app.ValretroApp
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.isLocationEnabled
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateFroggee
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.util.ble.ValretroBleScanRecord
import com.valretro.app.view.bubble.BubbleView
import com.valretro.app.visibility
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber

class FroggeeUpdateMacFragment: BaseValretroFragment() {

    /**
     * Must be set through newInstance before the view is used; being lateinit, any read before
     * that throws.
     */
    lateinit var froggee: FroggeeModel
    /**
     * Stays null until a device reports the searched serial number; updateFroggee copies it into
     * the model.
     */
    private var mac: String? = null
    /**
     * Keeps a single serial number read chain running: true from the first read until the queue
     * runs empty after a mismatch.
     */
    private var readingStarted = false
    lateinit var coordinator: FroggeeUpdateMacFragmentNavigationCoordinator

    /**
     * Held so stopScan and onPause can end the scan; null when no scan is running.
     */
    private var scanDisposable: Disposable? = null
    /**
     * MAC addresses whose scan record is not a froggee; scanBleDevices never clears it, so they
     * stay skipped across retries.
     */
    private val ignoredDevices = arrayListOf<String>()

    /**
     * Queue of candidates still waiting for a serial number read; its first element is the next
     * one read.
     */
    private val foundFroggees = arrayListOf<RxBleDevice>()
    /**
     * Devices already read with a different serial number, so later scan results for them are
     * dropped.
     */
    private val notMatchingFroggees = arrayListOf<RxBleDevice>()

    companion object {
        val TAG: String = toString()

        // Fragments created any other way leave froggee uninitialised.
        fun newInstance(froggee: FroggeeModel) = FroggeeUpdateMacFragment().apply {
            this.froggee = froggee
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if MyValretroDevicesCoordinator does not implement
        // FroggeeUpdateMacFragmentNavigationCoordinator.
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)

        return inflater.inflate(R.layout.fragment_froggee_update_mac, container, false)
    }

    override fun initViews() {
        super.initViews()
        // INITIAL only wires the start button, so nothing scans until the user taps it.
        updateState(FroggeeUpdateMacState.INITIAL)
    }

    private fun start() {
        // Also the retry action for both location error states, so a retry re-runs the whole
        // permission, location and Bluetooth chain.
        requestLocationPermission()
    }

    private fun requestLocationPermission() {
        activity?.run {
            val rxPermissions = RxPermissions(this)
            rxPermissions
                    .requestEach(Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe { permission ->
                        when {
                            // Only the granted branch continues to the location service check and
                            // then Bluetooth; both denial branches end in the same state.
                            permission.granted -> {
                                // `permission.name` is granted !
                                if (isLocationEnabled(applicationContext)) {
                                    checkBluetooth()
                                } else {
                                    updateState(FroggeeUpdateMacState.NO_LOCATION_SERVICE)
                                }
                            }
                            permission.shouldShowRequestPermissionRationale -> {
                                // Denied permission without ask never again
                                updateState(FroggeeUpdateMacState.NO_LOCATION_PERMISSION)
                            }
                            else -> {
                                // Denied permission with ask never again
                                updateState(FroggeeUpdateMacState.NO_LOCATION_PERMISSION)
                            }
                        }
                    }
        }
    }

    /**
     * Clears the candidate and mismatch lists so a retry reads every froggee again, while
     * ignoredDevices is kept.
     */
    private fun scanBleDevices() {
        foundFroggees.clear()
        notMatchingFroggees.clear()

        updateState(FroggeeUpdateMacState.CONNECTING)

        // With no attached activity or context, the state still shows CONNECTING but no scan
        // starts.
        activity?.run {
            applicationContext?.let { ctx ->
                scanDisposable = ValretroApp.getRxBleClient(ctx)
                        .scanBleDevices(
                                ScanSettings.Builder().build(),
                                ScanFilter.Builder().build()
                        )
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally {
                            // Runs on error or disposal, so scanDisposable is reset however the
                            // scan ends.
                            stopScan()
                        }
                        .subscribe(
                                { scanResult ->
                                    val device = scanResult.bleDevice
                                    val scanRecord = scanResult.scanRecord
                                    // Scan settings and filter are empty, so every advertising
                                    // device reaches this callback and all filtering happens in
                                    // onDeviceDetected.
                                    onDeviceDetected(device, scanRecord, scanResult.rssi)
                                },
                                {
                                    // Handle an error here.
                                    updateState(FroggeeUpdateMacState.CONNECTING_FAILED)
                                    Timber.e("Update MAC address - Scanning error: {" + it.message + "}")
                                }
                        )
            }
        }
    }

    /**
     * Filters scan results into foundFroggees. Example: a froggee seen at rssi -85 is dropped
     * without being ignored, so when it is later seen at -70 it is queued.
     */
    private fun onDeviceDetected(device: RxBleDevice, scanRecord: ScanRecord, rssi: Int) {
        synchronized(this) {
            if (!ignoredDevices.contains(device.macAddress)) {
                // A record without iBeacon data or not recognised as a froggee sends the device's
                // MAC into ignoredDevices.
                val bleRecord = ValretroBleScanRecord(scanRecord.bytes)
                if (bleRecord.getIBeaconData() != null
                    && bleRecord.isFroggee()) {

                    // STEP 1 - Check RSSI
                    if (rssi < -80) {
                        return
                    }

                    // STEP 1 - Check serialnumber
                    if (notMatchingFroggees.contains(device)) {
                        // Devices that already reported a wrong serial are not queued again during
                        // this scan.
                        return
                    }

                    // STEP 2 - Add this froggee to our list
                    if (!foundFroggees.contains(device)) {
                        foundFroggees.add(device)
                        Timber.d("Update MAC address - Scanning: Froggee found: " + device.macAddress + " - Total: " + foundFroggees.size)
                        // While a read is running the device is only queued; the running chain
                        // reaches it through foundFroggees.first().
                        if (!readingStarted) {
                            readSerialNumber(device)
                        }
                    }
                } else {
                    ignoredDevices.add(device.macAddress)
                }
            }
        }
    }

    /**
     * Reads one device, then moves on the queue. Example: queue [A, B]; A reports a different
     * serial, so A moves to notMatchingFroggees and B is read; if B also mismatches, the queue is
     * empty and readingStarted turns false, so the next detected froggee starts a new chain.
     */
    private fun readSerialNumber(device: RxBleDevice) {
        Timber.d("Update MAC address - Reading serialnumber for " + device.macAddress)

        readingStarted = true

        context?.let {
            ValretroBle(it, device.macAddress).readSerialNumber(
                onSuccess =  { reportedSerialNumber ->
                    if (reportedSerialNumber == froggee.serialNumber) {
                        Timber.d("Update MAC address - Reading serialnumber for " + device.macAddress + ": FOUND! (Found serialnumber: " + reportedSerialNumber + " - Searched serialnumber: " + froggee.serialNumber)
                        // Scanning stops before the update so no further detections queue or start
                        // reads.
                        stopScan()
                        mac = device.macAddress
                        updateFroggee()
                    } else {
                        Timber.d("Update MAC address - Reading serialnumber for " + device.macAddress + ": Not matching (Found serialnumber: " + reportedSerialNumber + " - Searched serialnumber: " + froggee.serialNumber)
                        foundFroggees.remove(device)
                        notMatchingFroggees.add(device)

                        // Any other queued candidate is read next; the scan keeps running
                        // meanwhile.
                        if (!foundFroggees.isEmpty()) {
                            readSerialNumber(foundFroggees.first())
                        } else {
                            // Lets onDeviceDetected start a new chain for froggees detected
                            // afterwards.
                            readingStarted = false
                        }
                    }
                },

                onRetry = {
                    Timber.d("Update MAC address - Reading serialnumber: retry")
                    // TODO: Should not continue reading serialnumber?
                    readSerialNumber(device)
                },

                onFailure = {
                    Timber.e("Update MAC address - Reading serialnumber: error")
                    // TODO: Should not continue reading serialnumber?
                    // Move the failed device to the end of the list
                    foundFroggees.remove(device)
                    foundFroggees.add(device)

                    if (!foundFroggees.isEmpty()) {
                        // The failed device was moved to the end, so another candidate is read
                        // first if there is one; with a single candidate the same device is read
                        // again.
                        readSerialNumber(foundFroggees.first())
                    }
                }
            )
        }
    }

    /**
     * Also the retry action of UPDATING_FAILED, which sends the same mac again.
     */
    private fun updateFroggee() {
        updateState(FroggeeUpdateMacState.UPDATING)

        // Writes into the shared model, so the caller's FroggeeModel holds the new address even
        // when the request fails.
        froggee.macAddress = mac

        // bindToLifecycle disposes the request when the fragment's lifecycle ends, so results
        // arriving after that are not shown.
        ValretroApi.instance.updateFroggee(froggee)
                .bindToLifecycle(this)
                .subscribe(
                        {
                            updateState(FroggeeUpdateMacState.SUCCESS)
                        },
                        {
                            updateState(FroggeeUpdateMacState.UPDATING_FAILED)
                        }
                )
    }

    /**
     * Safe to call repeatedly: disposal happens once and later calls find null.
     */
    private fun stopScan() {
        scanDisposable?.dispose()
        scanDisposable = null
    }

    override fun onPause() {
        super.onPause()
        // Nothing restarts the scan on resume; a new one begins only through a retry or the start
        // flow.
        stopScan()
    }

    /**
     * Only changes views and listeners. Retry actions differ by state: location errors call start,
     * CONNECTING_FAILED calls scanBleDevices and UPDATING_FAILED calls updateFroggee.
     */
    private fun updateState(state: FroggeeUpdateMacState) {
        when (state) {
            FroggeeUpdateMacState.INITIAL -> {
                // Set listener to start button
                view?.findViewById<View>(R.id.fragment_froggee_update_mac_button)?.let {
                    it.setOnClickListener {
                        // START hides the button and shows the container before the permission
                        // request begins.
                        updateState(FroggeeUpdateMacState.START)
                        start()
                    }
                }
            }

            FroggeeUpdateMacState.START -> {
                // Update UI
                view?.findViewById<View>(R.id.fragment_froggee_update_mac_button)?.let { visibility(it, false) }
                view?.findViewById<View>(R.id.fragment_froggee_update_mac_container)?.let { visibility(it, true) }

                showDefaultBubble()
            }

            FroggeeUpdateMacState.NO_LOCATION_PERMISSION -> {
                // Update UI
                view?.findViewById<TextView>(R.id.fragment_froggee_update_mac_info)?.setText(R.string.froggee_update_mac_state_no_location)
                showErrorBubble {
                    start()
                }
            }

            FroggeeUpdateMacState.NO_LOCATION_SERVICE -> {
                // Update UI
                view?.findViewById<TextView>(R.id.fragment_froggee_update_mac_info)?.setText(R.string.froggee_update_mac_state_no_location_service)
                showErrorBubble {
                    start()
                }
            }

            FroggeeUpdateMacState.CONNECTING -> {
                // Update UI
                showDefaultBubble()
                view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.showPulsing()
                view?.findViewById<TextView>(R.id.fragment_froggee_update_mac_info)?.setText(R.string.froggee_update_mac_state_connecting)
            }

            FroggeeUpdateMacState.UPDATING -> {
                // Update UI
                showDefaultBubble()
                view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.showPulsing()
                view?.findViewById<TextView>(R.id.fragment_froggee_update_mac_info)?.setText(R.string.froggee_update_mac_state_updating)
            }

            FroggeeUpdateMacState.SUCCESS -> {
                // Update UI
                showDefaultBubble()
                view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.stopPulsing()
                view?.findViewById<TextView>(R.id.fragment_froggee_update_mac_info)?.setText(R.string.froggee_update_mac_state_success)

                // Show and set listener to button
                view?.findViewById<View>(R.id.fragment_froggee_update_mac_continue_button)?.let { visibility(it, true) }
                // The continue button is shown and wired only on SUCCESS and returns through the
                // coordinator.
                view?.findViewById<View>(R.id.fragment_froggee_update_mac_continue_button)?.let {
                    it.setOnClickListener {
                        coordinator.onGoBackFromFroggeeUpdateMac()
                    }
                }
            }

            FroggeeUpdateMacState.CONNECTING_FAILED -> {
                // Update UI
                showErrorBubble {
                    // A retry starts only a new scan, skipping the permission and Bluetooth checks
                    // done before.
                    scanBleDevices()
                }
                view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.stopPulsing()
                view?.findViewById<TextView>(R.id.fragment_froggee_update_mac_info)?.setText(R.string.froggee_update_mac_state_failed)
            }

            FroggeeUpdateMacState.UPDATING_FAILED -> {
                // Update UI
                showErrorBubble {
                    updateFroggee()
                }
                view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.stopPulsing()
                view?.findViewById<TextView>(R.id.fragment_froggee_update_mac_info)?.setText(R.string.froggee_update_mac_state_failed)
            }
        }
    }

    /**
     * The empty click listener replaces any retry action left by showErrorBubble, so tapping the
     * bubble does nothing in normal states.
     */
    private fun showDefaultBubble() {
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setTintColorResId(R.color.grannySmith)
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setBigIconResId(R.drawable.ic_bluetooth)
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setBigIconColorResId(R.color.grannySmith)
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setBubbleText("")
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setOnClickListener { }
    }

    /**
     * Turns the bubble into a retry button that runs the given action on each tap.
     */
    private fun showErrorBubble(method: () -> Unit) {
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setTintColorResId(R.color.errorColor)
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setBubbleText(context?.getString(R.string.froggee_update_mac_retry_btn))
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setBigIconResId(R.color.transparent)
        view?.findViewById<BubbleView>(R.id.fragment_froggee_update_mac_bubble)?.setOnClickListener {
            method()
        }
    }

    // Bluetooth
    private val REQUEST_ENABLE_BT = 301
    /**
     * Created on first access and cached for the fragment's life; NONE skips locking, which holds
     * because only the main thread reaches it.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager =
                activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /**
     * No adapter leaves the screen; a disabled adapter opens the system enable dialog, whose
     * answer arrives in onActivityResult; otherwise scanning starts at once.
     */
    private fun checkBluetooth() {
        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if (bluetoothAdapter == null) {
            coordinator.onGoBackFromFroggeeUpdateMac()
        } else if (bluetoothAdapter?.isEnabled == false) {
            val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            // Started from the fragment so this fragment's onActivityResult receives the answer
            // with code 301.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
        } else {
            scanBleDevices()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are left to super; refusing to enable Bluetooth leaves the screen
        // instead of showing an error state.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                scanBleDevices()
            } else {
                coordinator.onGoBackFromFroggeeUpdateMac()
            }
        }
    }
}
