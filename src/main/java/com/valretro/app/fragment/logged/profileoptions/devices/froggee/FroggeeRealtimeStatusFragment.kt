/*
 * Shows the live battery, temperature and humidity of a froggee device, read over Bluetooth LE.
 * initBehaviour calls checkBluetooth, which does one of three things: goes back through the
 * coordinator when there is no adapter, reads at once when Bluetooth is on, or asks the system to
 * turn Bluetooth on and continues in onActivityResult. readRealtimeStatus sets the bubble pulsing
 * and builds a ValretroBle. readBleRealtimeStatus then gives that object three callbacks: one for
 * values, one with a delay before the next read, and one for errors, which turns the bubble into a
 * retry button. onDestroy cancels pending reads and releases the BLE object.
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
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.MyValretroDevicesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.invisibility
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.view.bubble.BubbleView
import java.text.DecimalFormat

/**
 * - Fragment for Froggee Real time status
 */
class FroggeeRealtimeStatusFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = FroggeeRealtimeStatusFragment.toString()

        /**
         * - Returns a new instance of this fragment for the given froggee.
         */
        fun newInstance(froggee: FroggeeModel): FroggeeRealtimeStatusFragment {
            val fragment = FroggeeRealtimeStatusFragment()

            // froggee is lateinit, so it must be set here or by the state saver before
            // initBehaviour runs, because readRealtimeStatus reads its macAddress.
            fragment.froggee = froggee

            return fragment
        }
    }

    lateinit var froggee: FroggeeModel

    /** - Coordinator for this fragment */
    lateinit var coordinator: FroggeeBatteryStatusNavigationCoordinator

    /**
     * Holds the instance built by the most recent readRealtimeStatus call, and onDestroy releases
     * this one.
     */
    private var valretroBle: ValretroBle? = null

    /**
     * onActivityResult matches this code to pick out the answer to the enable-Bluetooth prompt.
     */
    private val REQUEST_ENABLE_BT = 301

    /**
     * Created on the first delayed re-read and then reused, so onDestroy can drop every pending
     * re-read with one call.
     */
    private var delayHandler: Handler? = null

    /**
     * Resolved on first access, with no locking. The adapter is null on devices without Bluetooth,
     * and checkBluetooth handles that case.
     */
    private val bluetoothAdapter by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Initialize the coordinator
        coordinator = MyValretroDevicesCoordinator(activity as BaseActivity)

        return inflater.inflate(R.layout.fragment_froggee_realtime_status, container, false)
    }

    override fun initViews() {
        super.initViews()

        view!!.findViewById<TextView>(R.id.fragment_froggee_realtime_status_title).setText(R.string.froggee_realtime_status_title)

        val bubbleView = view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble)
        bubbleView.setTintColorResId(R.color.grannySmith)
        bubbleView.setBigIconResId(R.drawable.ic_bluetooth)
        bubbleView.setBigIconColorResId(R.color.grannySmith)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        checkBluetooth()
    }

    /**
     * - Checks whether bluetooth is available and enabled, and asks the user to enable it if needed
     */
    private fun checkBluetooth() {

        // A null adapter means Bluetooth is not available, so the user goes back to the device
        // information screen.
        if (bluetoothAdapter == null) {
            coordinator.onGotoBackToFroggeeInformation()
        } else {
            if (bluetoothAdapter!!.isEnabled) {
                readRealtimeStatus()
            } else {
                // The system shows a prompt, and its answer arrives in onActivityResult with
                // REQUEST_ENABLE_BT.
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // If the user accepts, the read starts. If the user refuses or cancels, the screen
            // goes back, the same as with no adapter. Other request codes are ignored.
            REQUEST_ENABLE_BT -> if (resultCode == Activity.RESULT_OK) {
                readRealtimeStatus()
            } else {
                coordinator.onGotoBackToFroggeeInformation()
            }
        }
    }

    private fun readRealtimeStatus() {
        // This also runs from onActivityResult and from the retry tap, so the fragment may no
        // longer be attached.
        if (isAdded) {
            // Start and initialize the animation for the bubble view
            view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).showPulsing()

            // Puts back the normal tint and icon, undoing the error colour and transparent icon
            // set by showErrorView before a retry.
            view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setTintColorResId(R.color.grannySmith)
            view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setBigIconResId(R.drawable.ic_bluetooth)
            view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setBigIconColorResId(R.color.grannySmith)

            // Set the status of the connection
            view!!.findViewById<TextView>(R.id.fragment_froggee_realtime_status_info).setText(R.string.froggee_realtime_status_status_checking)

            // Each call builds a new ValretroBle for the device's MAC address. With no context or
            // MAC address, no read is started.
            context?.let { context ->
                froggee.macAddress?.let { macAddress ->
                    valretroBle = ValretroBle(context, macAddress)
                    readBleRealtimeStatus()
                }
            }
        }
    }

    private fun readBleRealtimeStatus() {
        // The callbacks are values, a delay before reading again, and failure. The values one goes
        // through runOnUiThread, so the views are only changed on the main thread.
        valretroBle?.readRealtimeStatus({ battery: Int, temperature: Double, humidity: Int ->
            activity?.runOnUiThread {
                // The view can already be destroyed when a late callback arrives.
                if (view == null) return@runOnUiThread
                // "#.0" always shows one decimal and drops a leading zero. For example, 21.46
                // becomes "21.5", 0.4 becomes ".4", and the integer 80 becomes "80.0".
                val decimalFormat = DecimalFormat("#.0")

                invisibility(view!!.findViewById(R.id.fragment_froggee_realtime_status_info), false)

                view!!.findViewById<TextView>(R.id.fragment_froggee_realtime_status_battery_value).text = "${decimalFormat.format(battery)} %"
                view!!.findViewById<TextView>(R.id.fragment_froggee_realtime_status_temperature_value).text = "${decimalFormat.format(temperature)} °C"
                view!!.findViewById<TextView>(R.id.fragment_froggee_realtime_status_humidity_value).text = "${decimalFormat.format(humidity)} %"

                // Stops the pulsing that readRealtimeStatus started.
                view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).stopPulsing()
            }


        }, { delay: Long ->
            // Read the status again after the given delay
            activity?.runOnUiThread {
                // Handler() binds to the current thread's Looper, which is the main one inside
                // runOnUiThread. The delay is in milliseconds, and the repeated read reuses the
                // same valretroBle.
                val handler = delayHandler ?: Handler().also { delayHandler = it }
                // Each scheduled read calls readBleRealtimeStatus again with the same three
                // callbacks, so reads repeat for as long as the delay callback keeps firing.
                handler.postDelayed({
                    readBleRealtimeStatus()
                }, delay)
            }

        }, {
            // A failure replaces the pulsing bubble with the retry display.
            showErrorView()
        })
    }

    private fun showErrorView() {
        if (isAdded) {
            // Everything below uses view!!, which relies on the view still existing when this
            // block runs on the main thread.
            activity?.runOnUiThread {
                // Stop pulsing and set the correct color for error
                view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).stopPulsing()
                view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setTintColorResId(R.color.errorColor)
                view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setBubbleText(context?.getString(R.string.froggee_realtime_status_error_button))
                view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setBigIconResId(R.color.transparent)

                // Set the listener for this retry button
                view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setOnClickListener {
                    view!!.findViewById<BubbleView>(R.id.fragment_froggee_realtime_status_bubble).setBubbleText("")
                    readRealtimeStatus()
                }

                // Set the status of the connection
                view!!.findViewById<TextView>(R.id.fragment_froggee_realtime_status_info).setText(R.string.froggee_realtime_status_status_error)
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Removes every re-read still waiting on delayHandler, so none of them calls into a
        // destroyed fragment.
        delayHandler?.removeCallbacksAndMessages(null)

        // Releases only the BLE instance from the latest read.
        valretroBle?.onDestroy()
    }
}
