/*
 * Scans for nearby BLE devices whose advertisement holds iBeacon data marked as a Froggee, finds
 * each one's serial number and lists the results. Control starts in initBehaviour, which first
 * loads the already installed Froggees when the active service location's id is not 0. It then
 * passes through initBluetoothScan, the request to turn on Bluetooth, the location permission
 * request and the location services check before startScanBleDevice subscribes to the scan. Each
 * scan result goes to onDeviceDetected, which filters and throttles by MAC address, then takes a
 * stored serial or reads one over BLE, and updateUI rebuilds the view model and adapter items from
 * froggeeModels. A timer stops each scan after one minute and shows the final list, while a
 * broadcast receiver reacts to Bluetooth being switched off or on.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.polidea.rxandroidble2.RxBleDevice
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanRecord
import com.polidea.rxandroidble2.scan.ScanSettings
import com.valretro.app.R
import com.valretro.app.ValretroApp
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallIntroCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.isLocationEnabled
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getInstalledFroggees
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.storage.getFroggeeSerialNumber
import com.valretro.app.storage.storeFroggeeSerialNumber
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.util.ble.ValretroBleScanRecord
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.installation.froggee.intro.FroggeeInstallScanViewModel
import com.valretro.app.visibility
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import kotlinx.android.synthetic.main.fragment_froggee_install_scan.*
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class FroggeeInstallScanFragment: BaseFlowFragment<FroggeeInstallScanViewModel>(), FroggeeInstallScanListener {

    companion object {
        val TAG = FroggeeInstallScanFragment.toString()

        fun newInstance (serviceLocation: ServiceLocationModel?, progress: GenericProgressModel): FroggeeInstallScanFragment {
            val froggeeInstallScanFragment = FroggeeInstallScanFragment ()
            froggeeInstallScanFragment.progress = progress
            froggeeInstallScanFragment.serviceLocation = serviceLocation
            return froggeeInstallScanFragment
        }
    }

    /**
     * Assigned in onCreateView; the view model, cancelMethod and every rebuild in this class read
     * it, so none of them may run before onCreateView.
     */
    lateinit var coordinator: FroggeeInstallScanFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Non-null only while a scan subscription is live; isScanning reads it, and stopScan disposes
     * it and sets it back to null.
     */
    private var scanDisposable: Disposable? = null

    //devices that are not froggees, skipped on later scan results
    private val ignoredDevices = ArrayList<String>()

    /**
     * The lambda reads coordinator when it is called, not when it is built, so declaring it before
     * onCreateView assigns coordinator does no harm.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    /**
     * Saved and restored under the key "ServiceLocation"; null is allowed and is handed to the
     * coordinator unchanged.
     */
    @State var serviceLocation: ServiceLocationModel? = null

    /**
     * Its items are replaced with the current view model's items every time viewModel is rebuilt,
     * followed by a full notifyDataSetChanged.
     */
    var adapter = GeneralListItemAdapter()
    /**
     * Looked up on first access and cached; LazyThreadSafetyMode.NONE takes no lock, so that first
     * read must not race between threads. A null adapter leads initBluetoothScan to the
     * no-Bluetooth screen.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /**
     * Matched in onActivityResult to spot the result of the request to turn on Bluetooth.
     */
    private val REQUEST_ENABLE_BT = 301

    /**
     * Maps a MAC address to the time in milliseconds when its serial was found; it drives the 20
     * second throttle and is cleared at the start of each scan.
     */
    private val detectedFroggees = HashMap<String, Long>()
    /**
     * Found devices in order of discovery; updateUI adds a pair only if the same MAC and serial
     * pair is not already present.
     */
    val froggeeModels = ArrayList<FroggeeModel>()
    /**
     * Holds only the most recently built BLE helper; onPause calls onDestroy on it.
     */
    private var valretroBle: ValretroBle? = null
    /**
     * Filled from the API before scanning starts and passed to each view model built after a
     * result or after the timeout.
     */
    val alreadyInstalledFroggees = ArrayList<FroggeeModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The activity is cast to BaseActivity for the coordinator, and the shared progress model
        // is handed over so that both show the same step.
        coordinator = FroggeeInstallIntroCoordinator(activity as BaseActivity, serviceLocation).apply {
            froggeeInstallIntroProgress = progress
        }

        // Paired with the unregister in onDestroy, so the receiver stays active through onPause
        // for as long as the fragment exists.
        activity?.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))

        return inflater.inflate(R.layout.fragment_froggee_install_scan, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The first view model has empty lists, so the screen opens in its start state before any
        // scan result arrives.
        viewModel = FroggeeInstallScanViewModel(context, coordinator, this, froggees = emptyList(), alreadyInstalledFroggees = emptyList(), observeBackChanges = fragment_froggee_install_scan_progress.observeBackChanges)

        fragment_froggee_install_scan_recyclerview.adapter = adapter
        fragment_froggee_install_scan_progress.setRightButtonVisibility(View.INVISIBLE)

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_froggee_install_scan_recyclerview.layoutManager = linearLayoutManager
        fragment_froggee_install_scan_recyclerview.addItemDecoration(GeneralItemDecorator(context = fragment_froggee_install_scan_recyclerview.context, dividerResId = R.drawable.list_item_divider_transparent))
        fragment_froggee_install_scan_progress.updateWithGenericProgressViewContent(progress)
        fragment_froggee_install_scan_title.setText(R.string.froggee_install_scan_title)

        // The adapter must get the items again each time viewModel is replaced, as updateUI and
        // the timeout task also do.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // An id of 0 counts as no active location: the installed list stays empty and the scan
        // starts at once. If the request fails, the error screen shows and no scan runs until the
        // bubble is tapped.
        if (ValretroPreferenceModel.getActiveServiceLocation().id !=0){
            ValretroApi.instance.getInstalledFroggees(ValretroPreferenceModel.getActiveServiceLocation()).bindToLifecycle(this).subscribe({ froggees ->
                alreadyInstalledFroggees.addAll(froggees)

                initBluetoothScan()
            }, { e ->
                e.printStackTrace()
                showError()
            })
        }else{
            initBluetoothScan()
        }
    }

    /**
     * All restarts enter here: restartScan, the receiver's STATE_ON, and bubble taps. It resets
     * the per-scan state, then chooses between the no-Bluetooth screen, startScan, or a request to
     * turn Bluetooth on, whose answer arrives in onActivityResult.
     */
    private fun initBluetoothScan (){
        if (isAdded) {
            //start scanning for bluetooth devices
            detectedFroggees.clear()
            froggeeModels.clear()
            showScanningNoResults()

            // The handler applies to the whole process, not just this screen.
            // UndeliverableException, such as a BLE error that arrives after the scan was
            // disposed, is printed, and any other throwable that reaches it is dropped.
            RxJavaPlugins.setErrorHandler { throwable ->
                if (throwable is UndeliverableException) {
                    throwable.printStackTrace()
                }
            }

            if (bluetoothAdapter == null) {
                showNoBluetooth()
            } else {
                if (bluetoothAdapter?.isEnabled == true) {
                    startScan()
                } else {
                    //Ask to enable bluetooth
                    val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
                }
            }
        }
    }

    /**
     * Scanning starts only after the location permission is granted; see
     * requestLocationPermission.
     */
    private fun startScan() = requestLocationPermission()

    /**
     * Runs both from direct calls and from the subscription's doFinally, so it also runs when
     * scanDisposable is already null; in that case it only logs.
     */
    private fun stopScan (){
        Log.e("Scan", "stopScan")
        scanDisposable?.dispose()
        scanDisposable = null
    }

    override fun restartScan() {
        initBluetoothScan()
    }

    /**
     * Empty ScanSettings and ScanFilter builders mean that every advertisement is delivered, and
     * all filtering happens in onDeviceDetected. A running scan is stopped first, so only one
     * subscription is live at a time.
     */
    private fun startScanBleDevice (){
        //stop current scan
        if (isScanning) stopScan()

        activity?.applicationContext?.let { applicationContext ->
            //check location services are enabled
            if (isLocationEnabled(applicationContext)){
                // Results and errors are handled on the main thread. doFinally clears
                // scanDisposable when the stream ends or is disposed, which makes isScanning false
                // again.
                scanDisposable = ValretroApp.getRxBleClient(applicationContext).scanBleDevices(ScanSettings.Builder().build(), ScanFilter.Builder().build()).observeOn(AndroidSchedulers.mainThread()).doFinally {
                    stopScan()
                }.subscribe({ scanResult ->
                    val device = scanResult.bleDevice
                    val scanRecord = scanResult.scanRecord
                    onDeviceDetected (device, scanRecord, scanResult.rssi)
                }) {
                    //show error or bluetooth disabled state
                    bluetoothAdapter?.let { bluetoothAdapter ->
                        if (viewModel.froggees.isEmpty() && bluetoothAdapter.isEnabled) {
                            showError()
                        } else {
                            showNoBluetooth()
                        }
                    }
                }
            }else{
                showNoLocationService()
            }
        }

        // Each call schedules its own 60,000 ms task on a new non-daemon timer thread. The task
        // stops the scan there and posts a rebuild to the UI thread with isTimedOut = true and
        // whatever froggeeModels holds at that moment.
        Timer("StopScan", false).schedule(object: TimerTask(){
            override fun run() {
                stopScan()
                activity?.runOnUiThread {
                    //update list UI again with the final scan state
                    if (isAdded) {
                        viewModel = FroggeeInstallScanViewModel(context, coordinator, this@FroggeeInstallScanFragment, isTimedOut = true, froggees = froggeeModels, alreadyInstalledFroggees = alreadyInstalledFroggees, observeBackChanges = fragment_froggee_install_scan_progress.observeBackChanges)
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }, TimeUnit.MINUTES.toMillis(1L))
    }

    private val isScanning: Boolean
        get() {
            return scanDisposable != null
        }

    /**
     * The lock on this serialises the checks and updates of the two collections. Non-Froggee MACs
     * go into ignoredDevices, which initBluetoothScan does not clear, so they stay skipped for the
     * life of the fragment.
     */
    private fun onDeviceDetected (device: RxBleDevice, scanRecord: ScanRecord, rssi: Int){
        synchronized (this){
            //skip devices that were already rejected
            if (!ignoredDevices.contains(device.macAddress)) {
                val now = System.currentTimeMillis()
                // Skips a MAC whose serial was found less than 20,000 ms ago; for example, an
                // entry 5 seconds old returns here.
                if (detectedFroggees.containsKey(device.macAddress) && now - detectedFroggees[device.macAddress]!! < TimeUnit.SECONDS.toMillis(20)) {
                    return
                }

                val valretroBleScanRecord = ValretroBleScanRecord(scanRecord.bytes)
                if (valretroBleScanRecord.getIBeaconData() != null && valretroBleScanRecord.isFroggee()) {
                    // A Froggee weaker than -80 dBm is dropped but not ignored, so it can still be
                    // accepted when a later advertisement is stronger.
                    if (rssi < -80) {
                        //ignore weak signals
                        return
                    }

                    Log.e("Froggee", "" + device.macAddress)
                    // An entry 25 seconds old passes the check above but returns here, so each MAC
                    // gets its serial only once per scan.
                    if (detectedFroggees.containsKey(device.macAddress)) {
                        return
                    }

                    //use the stored serial number if there is one
                    ValretroPreferenceModel.getFroggeeSerialNumber(device.macAddress)?.let { string ->
                        detectedFroggees.put(device.macAddress, System.currentTimeMillis())
                        Log.e("updateUI", "Stored serial")
                        updateUI(device.macAddress, string)
                    }?: run {
                        //no stored serial, read it over BLE
                        readSerialNumber (device)
                    }
                } else {
                    ignoredDevices.add(device.macAddress)
                }
            }
        }
    }

    private fun readSerialNumber (device: RxBleDevice) {
        //read the serial number over a BLE connection
        context?.let { context ->
            valretroBle = ValretroBle(context, device.macAddress)
            // The first callback receives the serial that was read, the second calls
            // readSerialNumber again for the same device, and the third only logs.
            valretroBle?.readSerialNumber ({ serialNumber ->
                activity?.runOnUiThread {
                    //TODO: CHECK IF THIS RUNS ALSO FOR INVALID FROGGEES
                    detectedFroggees.put(device.macAddress, System.currentTimeMillis())
                    // Stored so that later scans of this MAC take the stored-serial branch in
                    // onDeviceDetected.
                    ValretroPreferenceModel.storeFroggeeSerialNumber(device.macAddress, serialNumber)
                    Log.e("updateUI", "BLE read serial")
                    updateUI(device.macAddress, serialNumber)
                }
            }, {
                activity?.runOnUiThread {
                    // A retry builds a new ValretroBle that replaces valretroBle, so onPause only
                    // tears down the latest one.
                    readSerialNumber(device)
                }
            }, {
                Log.e("readSerialNumber", "failure")
            })
        }
    }

    /**
     * Duplicates are judged on the MAC and serial pair, so the same MAC with a different serial
     * adds a second entry. The model is added on the calling thread, while the view rebuild is
     * posted to the UI thread.
     */
    private fun updateUI (macAddress: String, serialNumber: String) {
        var froggeeExists = false

        val froggeeModel = FroggeeModel(macAddress = macAddress, serialNumber = serialNumber)
        froggeeModels.forEach { model ->
            if (model.serialNumber == serialNumber && model.macAddress == macAddress) {
                froggeeExists = true
            }
        }

        if (!froggeeExists) {
            froggeeModels.add(froggeeModel)
            activity?.runOnUiThread {
                showResults()
                viewModel = FroggeeInstallScanViewModel(context, coordinator, this, froggees = froggeeModels, alreadyInstalledFroggees = alreadyInstalledFroggees, observeBackChanges = fragment_froggee_install_scan_progress.observeBackChanges)
                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * requestEach emits one result for the permission. Only a grant starts the scan; both kinds of
     * denial show the same screen, and a tap on it asks again.
     */
    private fun requestLocationPermission() {
        activity?.let { activity ->
            val rxPermissions = RxPermissions(activity)
            rxPermissions.requestEach(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
                when {
                    permission.granted -> startScanBleDevice()
                    permission.shouldShowRequestPermissionRationale -> showNoLocationPermission()
                    else -> {
                        showNoLocationPermission()
                    }
                }
            }
        }
    }

    // region Screens

    private fun showScanningNoResults (){
        // Hides the list and turns the bubble into a pulsing Bluetooth indicator. It has no
        // isAdded check, and it is only called from inside the isAdded branch of
        // initBluetoothScan.
        fragment_froggee_install_scan_recyclerview.visibility(false)
        fragment_froggee_install_scan_error.visibility(true)
        fragment_froggee_install_scan_bubble.setBubbleText("")
        fragment_froggee_install_scan_bubble.setTintColorResId(R.color.grannySmith)
        fragment_froggee_install_scan_bubble.showPulsing()
        fragment_froggee_install_scan_bubble.setBigIconResId(R.drawable.ic_bluetooth)
        fragment_froggee_install_scan_bubble.setBigIconColorResId(R.color.grannySmith)
        activity?.applicationContext?.apply {
            fragment_froggee_install_scan_info.setTextColor(ContextCompat.getColor(this, R.color.grannySmith))
        }
        fragment_froggee_install_scan_info.setText(R.string.froggee_install_scan_loading)
    }

    /**
     * The safe calls make this do nothing when the fragment's view no longer exists.
     */
    private fun showResults (){
        fragment_froggee_install_scan_recyclerview?.visibility(true)
        fragment_froggee_install_scan_error?.visibility(false)
    }

    /**
     * Sets no click listener of its own; the scan starts again when the receiver gets STATE_ON or
     * when onActivityResult gets RESULT_OK.
     */
    private fun showNoBluetooth() {
        if (isAdded) {
            fragment_froggee_install_scan_recyclerview.visibility(false)
            fragment_froggee_install_scan_error.visibility(true)
            fragment_froggee_install_scan_bubble.setTintColorResId(R.color.errorColor)
            fragment_froggee_install_scan_bubble.setBigIconResId(R.drawable.ic_bluetooth)
            fragment_froggee_install_scan_bubble.setBigIconColorResId(R.color.errorColor)
            fragment_froggee_install_scan_bubble.stopPulsing()
            activity?.applicationContext?.apply {
                fragment_froggee_install_scan_info.setTextColor(ContextCompat.getColor(this, R.color.darkestGrey))
            }
            fragment_froggee_install_scan_info.setText(R.string.froggee_install_scan_bluetooth_disabled)
        }
    }

    private fun showNoLocationService() {
        if (isAdded) {
            fragment_froggee_install_scan_recyclerview.visibility(false)
            fragment_froggee_install_scan_error.visibility(true)
            fragment_froggee_install_scan_bubble.setTintColorResId(R.color.errorColor)
            fragment_froggee_install_scan_bubble.setBubbleText(getString(R.string.froggee_install_scan_location_services_disabled_button))
            fragment_froggee_install_scan_bubble.setBigIconResId(R.color.transparent)
            fragment_froggee_install_scan_bubble.stopPulsing()
            // A tap runs the whole flow again from initBluetoothScan, which switches straight back
            // to the scanning screen.
            fragment_froggee_install_scan_bubble.setOnClickListener{
                fragment_froggee_install_scan_recyclerview.visibility(true)
                fragment_froggee_install_scan_error.visibility(false)
                initBluetoothScan()
            }
            activity?.applicationContext?.apply {
                fragment_froggee_install_scan_info.setTextColor(ContextCompat.getColor(this, R.color.darkestGrey))
            }
            fragment_froggee_install_scan_info.setText(R.string.froggee_install_scan_location_services_disabled)
        }
    }

    private fun showNoLocationPermission() {
        if (isAdded) {
            fragment_froggee_install_scan_recyclerview.visibility(false)
            fragment_froggee_install_scan_error.visibility(true)
            fragment_froggee_install_scan_bubble.setTintColorResId(R.color.errorColor)
            fragment_froggee_install_scan_bubble.setBubbleText(getString(R.string.froggee_install_scan_location_disabled_button))
            fragment_froggee_install_scan_bubble.setBigIconResId(R.color.transparent)
            fragment_froggee_install_scan_bubble.stopPulsing()
            // A tap asks for the permission again. If the user has blocked further prompts, the
            // request comes back denied without a dialog and this screen appears again.
            fragment_froggee_install_scan_bubble.setOnClickListener{
                fragment_froggee_install_scan_recyclerview.visibility(true)
                fragment_froggee_install_scan_error.visibility(false)
                initBluetoothScan()
            }
            activity?.applicationContext?.apply {
                fragment_froggee_install_scan_info.setTextColor(ContextCompat.getColor(this, R.color.darkestGrey))
            }
            fragment_froggee_install_scan_info.setText(R.string.froggee_install_scan_location_disabled)
        }
    }

    /**
     * Reached when the installed-Froggee request fails, and when the scan fails while no device is
     * listed and Bluetooth is on.
     */
    private fun showError() {
        fragment_froggee_install_scan_recyclerview.visibility(false)
        fragment_froggee_install_scan_error.visibility(true)
        fragment_froggee_install_scan_bubble.setBigIconResId(R.color.transparent)
        fragment_froggee_install_scan_bubble.setTintColorResId(R.color.errorColor)
        fragment_froggee_install_scan_bubble.setBubbleText(getString(R.string.froggee_install_scan_no_devices_found_button))
        fragment_froggee_install_scan_bubble.stopPulsing()
        fragment_froggee_install_scan_bubble.setOnClickListener{
            fragment_froggee_install_scan_recyclerview.visibility(true)
            fragment_froggee_install_scan_error.visibility(false)
            initBluetoothScan()
        }
        activity?.applicationContext?.apply {
            fragment_froggee_install_scan_info.setTextColor(ContextCompat.getColor(this, R.color.darkestGrey))
        }
        fragment_froggee_install_scan_info.setText(R.string.froggee_install_scan_no_devices_found)
    }

    // endregion

    override fun onPause() {
        super.onPause()
        // Stops the scan and shuts down the latest BLE helper. Nothing here restarts the scan on
        // resume; restartScan, the receiver or a bubble tap does that.
        if (isScanning){
            stopScan()
        }
        valretroBle?.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the user turns Bluetooth on, this result and the receiver's STATE_ON can both
        // start a scan; startScanBleDevice stops any running scan first.
        if (requestCode == REQUEST_ENABLE_BT){
            if (resultCode == Activity.RESULT_OK){
                startScan()
            } else {
                showNoBluetooth()
            }
        }
    }

    /**
     * Listens for Bluetooth adapter state changes to show the disabled state
     * or restart the scan.
     */
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                // Any state other than off or on, including the ERROR default when the extra is
                // missing, is ignored.
                when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_OFF -> showNoBluetooth()
                    BluetoothAdapter.STATE_ON -> initBluetoothScan()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the receiver registered in onCreateView; an IllegalStateException from the call
        // is caught and ignored.
        try {
            activity?.unregisterReceiver(bluetoothReceiver)
        }
        catch (e: IllegalStateException){
        }
    }
}
