/*
 * Runs a Bluetooth test of the radio link between a paired froggee and its monitor, then shows the
 * result. The test starts when the fragment is set up. It shows a pulsing loading bubble, builds a
 * ValretroBle for the froggee's stored MAC address and makes sure Bluetooth is available and
 * switched on. If Bluetooth is off, it asks the user to enable it first. The test itself calls
 * testMonitorConnection with the active service location's serial number. Three callbacks then
 * show the signal result, schedule a delayed re-run, or show a Bluetooth error. Both error views
 * offer a retry that restarts the whole sequence. Having no adapter, or declining to enable
 * Bluetooth, sends the user back through the coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.visibility
import kotlinx.android.synthetic.main.fragment_froggee_test_connection.*

class FroggeeTestConnectionFragment : BaseValretroFragment() {

    // Set in onCreateView, so the activity must be a BaseActivity or the cast throws.
    lateinit var coordinator: FroggeeTestConnectionNavigationCoordinator

    // Must be set through newInstance before the view is created. The @State annotation saves and
    // restores it with the fragment's instance state.
    @State
    lateinit var froggee: FroggeeModel

    // Replaced on every test run, including retries.
    private var valretroBle: ValretroBle? = null
    // Request code that onActivityResult matches to recognise the answer to the enable-Bluetooth
    // prompt.
    private val REQUEST_ENABLE_BT = 301
    // Resolved lazily on first use in checkBluetooth, so the fragment must be attached to an
    // activity by then. A null adapter means the device has no Bluetooth.
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is created before inflating, so navigation can be used by everything
        // that runs afterwards.
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)

        return inflater.inflate(R.layout.fragment_froggee_test_connection, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // start testing
        testRFConnection()
    }

    private fun testRFConnection() {
        if (isAdded) {
            // show loading view
            showLoadingView()

            context?.run {
                // init bluetooth manager
                froggee.macAddress?.let {
                    // Each run, including retries, builds a new ValretroBle for the stored MAC
                    // address.
                    valretroBle = ValretroBle(this, it)
                    checkBluetooth()
                }
            }
        }
    }

    // Also resets the bubble after showErrorView changed it to the error tint and stopped its
    // pulsing.
    private fun showLoadingView() {
        visibility(fragment_froggee_test_connection_bubble, true)
        fragment_froggee_test_connection_bubble.setTintColorResId(R.color.grannySmith)
        fragment_froggee_test_connection_bubble.setBigIconColorResId(R.color.grannySmith)
        fragment_froggee_test_connection_bubble.setBigIconResId(R.drawable.ic_bluetooth)
        fragment_froggee_test_connection_bubble.showPulsing()
        fragment_froggee_test_connection_status.setText(R.string.froggee_test_connection_loading)
    }

    //Testing
    private fun testBleRfConnection() {
        // Without a serial number nothing is sent, and the loading view stays as it is.
        val serialNumber = ValretroPreferenceModel.getActiveServiceLocation().serialNumber
        if (serialNumber != null) {
            valretroBle?.run {
                // Callbacks in order: the signal result, a request to try again after a given
                // number of milliseconds, and a Bluetooth failure.
                this.testMonitorConnection(serialNumber, { isSuccess: Boolean, status: FroggeeTestConnectionStatus ->
                    onReceivedRFResponse(isSuccess, status)
                }, { duration: Long ->
                    activity?.runOnUiThread {
                        // Handler() binds to the current thread's looper, which is why the call is
                        // wrapped in runOnUiThread. The isAdded check stops re-runs once the
                        // fragment is detached.
                        Handler().postDelayed({
                            if (isAdded) testBleRfConnection()
                        }, duration)
                    }
                }, {
                    showErrorView()
                })
            }
        }
    }

    private fun onReceivedRFResponse(isSuccess: Boolean, status: FroggeeTestConnectionStatus) {
        activity?.runOnUiThread {
            // The result may arrive after the view is destroyed, when its views are gone.
            if (!isAdded || view == null) return@runOnUiThread
            visibility(fragment_froggee_test_connection_bubble, false)
            visibility(fragment_froggee_test_connection_image, true)
            // The status image is shown even on failure, so an ERROR or low-signal status still
            // has its picture.
            fragment_froggee_test_connection_image.setImageResource(status.imageResId)
            if (isSuccess) {
                fragment_froggee_test_connection_status.setText(status.titleResId)
            } else {
                // On failure the generic RF error text replaces the status title.
                fragment_froggee_test_connection_status.setText(R.string.froggee_test_connection_rf_error)

                // show retry button
                visibility(fragment_froggee_test_connection_retry_btn, true)
                // Hides the image and button so that testRFConnection can show the loading bubble
                // again.
                fragment_froggee_test_connection_retry_btn.setOnClickListener {
                    visibility(fragment_froggee_test_connection_image, false)
                    visibility(fragment_froggee_test_connection_retry_btn, false)
                    testRFConnection()
                }
            }
        }
    }

    // The bubble stays visible but turns to the error tint, which showLoadingView restores on
    // retry.
    private fun showErrorView() {
        activity?.runOnUiThread {
            if (isAdded) {
                fragment_froggee_test_connection_bubble.setTintColorResId(R.color.errorColor)
                fragment_froggee_test_connection_bubble.stopPulsing()

                // show retry button
                visibility(fragment_froggee_test_connection_retry_btn, true)
                fragment_froggee_test_connection_retry_btn.setOnClickListener {
                    // The image is not hidden here because this error path never shows it.
                    visibility(fragment_froggee_test_connection_retry_btn, false)
                    testRFConnection()
                }

                fragment_froggee_test_connection_status.setText(R.string.froggee_test_connection_ble_error)
            }
        }
    }

    private fun checkBluetooth() {
        // Without an adapter, Bluetooth isn't supported on this device.
        if (bluetoothAdapter == null) {
            coordinator.onGotoBackToFroggeeInformation()
            return
        }

        bluetoothAdapter?.run {
            if (isEnabled) {
                testBleRfConnection()
            } else {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                // The system dialog's answer comes back in onActivityResult under
                // REQUEST_ENABLE_BT.
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // Reuses the ValretroBle built before the prompt instead of creating a new one.
                testBleRfConnection()
            } else {
                // User chose not to enable Bluetooth.
                coordinator.onGotoBackToFroggeeInformation()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Only the latest ValretroBle is released.
        valretroBle?.onDestroy()
    }

    companion object {
        /**
         * The string comes from the companion object's default toString().
         */
        val TAG = FroggeeTestConnectionFragment.toString()

        fun newInstance(froggee: FroggeeModel): FroggeeTestConnectionFragment {
            return FroggeeTestConnectionFragment().apply {
                // Set before the fragment is added, so froggee is ready when initBehaviour starts
                // the test.
                this.froggee = froggee
            }
        }
    }
}
