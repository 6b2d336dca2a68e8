/*
 * Streams optical readings for one channel of a device over BLE, plots them live on a line chart
 * and lets the user pick a threshold with a 0..255 seek bar, drawn as a red limit line. initViews
 * sets up the chart and slider, and initBehaviour checks Bluetooth and either starts reading or
 * asks the system to enable it. Each batch of 16 values is appended to a rolling entry list,
 * widens the running min/max, and moves the slider to their midpoint until the user drags it.
 * Continue copies the slider value into channelSetup.threshold and hands off to the coordinator. A
 * Bluetooth state receiver lives from onResume to onPause, and onPause also stops the BLE watch.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.evernote.android.state.State
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeCharacteristic
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallAdjustPulseViewModel
import java.util.ArrayList

class FroggeeInstallAdjustPulseFragment : BaseFlowFragment<FroggeeInstallAdjustPulseViewModel>() {

    companion object {

        val TAG = FroggeeInstallAdjustPulseFragment.toString()

        /**
         * Values are assigned straight to fields rather than passed as fragment arguments, so
         * every field read in onCreateView must be set here first.
         */
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallAdjustPulseFragment {
            val froggeeInstallAdjustPulseFragment = FroggeeInstallAdjustPulseFragment()
            froggeeInstallAdjustPulseFragment.channelSetup = channelSetup
            froggeeInstallAdjustPulseFragment.froggeeModel = froggeeModel
            froggeeInstallAdjustPulseFragment.serviceLocation = serviceLocation
            froggeeInstallAdjustPulseFragment.progress = progress
            froggeeInstallAdjustPulseFragment.isUpdate = isUpdate

            return froggeeInstallAdjustPulseFragment
        }
    }

    /**
     * Created in onCreateView; cancelMethod reads it only when invoked, so cancelling is valid
     * only after onCreateView has run.
     */
    lateinit var coordinator: FroggeeInstallAdjustPulseNavigationCoordinator
    override val showCancelButton: Boolean = true
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }
    @State
    lateinit var froggeeModel: FroggeeModel
    @State
    var serviceLocation: ServiceLocationModel? = null
    @State
    var channelSetup: FroggeeChannel? = null
    @State
    var isUpdate: Boolean = false

    private var valretroBle: ValretroBle? = null
    private var isReading: Boolean = false

    /**
     * Holds every plotted point; it is trimmed batch by batch so it stays near maxVisibleValues.
     */
    private val retrievedEntries = arrayListOf<Entry>()
    /**
     * min starts at the top of the byte range and max at the bottom, so the first value read
     * replaces both. Neither is ever reset, so they span all values read since the fragment was
     * created.
     */
    private var min: Float = 255F
    private var max: Float = 0F
    /**
     * Midpoint of min and max that the slider follows; 100 is only its starting value before any
     * data arrives.
     */
    private var average: Float = 100F
    /**
     * Set once the user drags the slider; after that, incoming data no longer moves the slider or
     * the limit line.
     */
    private var manualChanged: Boolean = false

    /**
     * Request code matched in onActivityResult to recognise the answer to the enable-Bluetooth
     * prompt.
     */
    private val REQUEST_ENABLE_BT = 301
    /**
     * 320 is 20 batches of 16 values.
     */
    private var maxVisibleValues = 320

    /**
     * A null adapter means the device has no Bluetooth. If activity is null, the cast throws
     * instead of yielding null.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        coordinator = FroggeeInstallChannelSetupCoordinator(
            activity as BaseActivity,
            isUpdate,
            serviceLocation,
            froggeeModel
        ).apply {
            froggeeProgress = progress
            serviceLocation = this.serviceLocation
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_chart_slider, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregisterReceiver in onPause, so Bluetooth state changes are only handled
        // while the fragment is resumed.
        activity?.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    override fun initViews() {
        super.initViews()

        // The view model is fed the progress view's continue and back event streams; initBehaviour
        // subscribes to the continue one.
        viewModel = FroggeeInstallAdjustPulseViewModel(
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_chart_slider_progress_view).observeContinueChanges,
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_chart_slider_progress_view).observeBackChanges
        )
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_chart_slider_title).setText(viewModel.titleResId)
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_chart_slider_body).setText(viewModel.bodyResId)

        // Continue stays disabled until the first batch of readings arrives in onSuccess.
        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_chart_slider_progress_view).enableRightButton(false)

        (view!!.findViewById<LineChart>(R.id.general_fragment_progress_with_chart_slider_chart)).run {
            setNoDataText(this@FroggeeInstallAdjustPulseFragment.resources.getString(R.string.froggee_install_adjust_pulse_reading))
            this@FroggeeInstallAdjustPulseFragment.context?.let {
                setNoDataTextColor(ContextCompat.getColor(it, R.color.darkGrey))
            }

            legend.isEnabled = false
            setTouchEnabled(false)
            setDrawGridBackground(false)
            setDescription(null)

            xAxis.setDrawGridLines(false)
            xAxis.setDrawAxisLine(true)
            xAxis.setDrawLabels(false)

            axisLeft.setDrawGridLines(false)
            axisLeft.setDrawAxisLine(false)
            axisLeft.setDrawLabels(false)
            // The left axis is fixed to 0..255, the same range as an unsigned byte and the slider,
            // so a slider value and a chart height match one to one.
            axisLeft.setAxisMinimum(0F)
            axisLeft.setAxisMaximum(255F)

            axisRight.setDrawGridLines(false)
            axisRight.setDrawAxisLine(false)
            axisRight.setDrawLabels(false)

            setDescription(null)
        }

        (view!!.findViewById<AppCompatSeekBar>(R.id.general_fragment_progress_with_chart_slider_seekbar)).run {
            // With max 255, slider progress is directly a y value on the chart.
            max = 255
            setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(p0: SeekBar?) {
                }

                // Programmatic changes from onSuccess also land here and redraw the line. Only a
                // user drag sets manualChanged.
                override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (fromUser && !manualChanged) {
                        manualChanged = true
                    }
                    drawLimitLine(progress.toFloat())
                }

                override fun onStopTrackingTouch(p0: SeekBar?) {
                }
            })
        }

        view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_chart_slider_progress_view).updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        initReadPulses()

        // If channelSetup is null, no threshold is stored, but the coordinator is still called
        // with null.
        viewModel.observeContinueChanges?.subscribe {
            channelSetup?.threshold = view!!.findViewById<AppCompatSeekBar>(R.id.general_fragment_progress_with_chart_slider_seekbar).progress
            coordinator.didAdjustPulse(channelSetup)
        }
    }

    private fun initReadPulses() {
        // No adapter shows the error; an enabled adapter starts reading; a disabled one asks the
        // system to enable it and continues in onActivityResult.
        if (bluetoothAdapter == null) {
            showNoBluetoothDialog()
        } else {
            if (bluetoothAdapter?.isEnabled == true) {
                readPulses()
            } else {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT)
            }
        }
    }

    private fun readPulses() {
        // isReading stops a second watch from being started. It is cleared only in onFailure, so
        // after a successful start later calls here do nothing.
        if (isAdded && !isReading) {
            view!!.findViewById<LineChart>(R.id.general_fragment_progress_with_chart_slider_chart).run {
                setNoDataText(this@FroggeeInstallAdjustPulseFragment.resources.getString(R.string.froggee_install_adjust_pulse_reading))
                invalidate()
            }

            context?.let {
                // Without a MAC address nothing is read and the chart keeps showing its reading
                // placeholder.
                froggeeModel.macAddress?.let { macAddress ->
                    readOpticalCharacteristic(macAddress)
                }
            }
        }
    }

    private fun drawLimitLine(y: Float = 0F) {
        view!!.findViewById<LineChart>(R.id.general_fragment_progress_with_chart_slider_chart).run {
            // Existing limit lines are removed first, so only one threshold line is ever shown.
            axisLeft.removeAllLimitLines()
            val limitLine = LimitLine(y).apply {
                lineWidth = 2F
                this@FroggeeInstallAdjustPulseFragment.context?.let {
                    lineColor = ContextCompat.getColor(it, R.color.red)
                }
            }
            axisLeft.addLimitLine(limitLine)

            invalidate()
        }
    }

    /**
     * Rebuilds the whole data set from the full entry list on every batch rather than appending to
     * the chart.
     */
    private fun drawLineChart(values: ArrayList<Entry>) {
        val dataSet: LineDataSet
        dataSet = LineDataSet(values, "")
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        dataSet.setDrawCircles(false)
        dataSet.lineWidth = 1f
        dataSet.setDrawFilled(true)

        context?.let {
            dataSet.fillColor = ContextCompat.getColor(it, R.color.lightGrey)
            dataSet.color = ContextCompat.getColor(it, R.color.darkerGreen)
        }

        val dataSets = arrayListOf<ILineDataSet>()
        dataSets.add(dataSet)

        val data = LineData(dataSets).apply {
            setDrawValues(false)
        }

        (view!!.findViewById<LineChart>(R.id.general_fragment_progress_with_chart_slider_chart)).run {
            setData(data)
            invalidate()
        }
    }

    fun readOpticalCharacteristic(macAddress: String) {
        // Only INPUT_1 reads channel 1. Any other id, or a null channelSetup, reads channel 2.
        val readChar = (if (channelSetup?.id == FroggeeInstallInputEnumModel.INPUT_1)
            FroggeeCharacteristic.CHANNEL_1_OPTICAL_READING
        else
            FroggeeCharacteristic.CHANNEL_2_OPTICAL_READING).uuid

        // Local to this call and captured by onSuccess, so x positions count up across the batches
        // of one watch and start again from 1 on each new call.
        var xAxisValue: Float = 0F
        isReading = true
        context?.let {
            // Each call creates a new ValretroBle and replaces the previous reference; onPause
            // destroys only the latest one.
            valretroBle = ValretroBle(it, macAddress)

            valretroBle?.watchOpticalCharacteristic(readChar,
                froggeeModel,
                channelSetup,
                onSuccess = { opticalValues ->
                    this.activity?.runOnUiThread {
                        // Only the first 16 values of each notification are used.
                        val numberOfValues = 16
                        // Every value is an unsigned byte (0..255)
                        (0 until numberOfValues).forEach { index ->
                            xAxisValue += 1F
                            // For example, a raw -1 becomes 255 and 200 stays 200, so every y
                            // falls inside the 0..255 chart range.
                            val yAxisValue: Float = (opticalValues[index].toUByte().toFloat())
                            retrievedEntries.add(Entry(xAxisValue, yAxisValue))
                            if (yAxisValue > max) {
                                max = yAxisValue
                            }
                            if (yAxisValue < min) {
                                min = yAxisValue
                            }
                        }
                        // Drop the oldest batch once the visible window is full
                        if (retrievedEntries.size >= maxVisibleValues) {
                            // After 20 batches the list holds 320 entries, and dropping the oldest
                            // 16 leaves 304. Each later batch brings it back to 320 and trims it
                            // again.
                            val remainingEntries = retrievedEntries.drop(numberOfValues)
                            retrievedEntries.clear()
                            retrievedEntries.addAll(remainingEntries)
                        }

                        // For example, min 40 and max 200 give an average of 120.
                        val avg = (max + min) / 2
                        if (avg <= 255F) {
                            average = avg
                        }

                        // The callback can arrive after the fragment is detached, when the view
                        // lookups below would fail.
                        if (isAdded) {
                            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_chart_slider_progress_view).enableRightButton(true)
                            drawLineChart(retrievedEntries)
                            // Until the user drags, the slider and the limit line follow the
                            // midpoint automatically.
                            if (!manualChanged) {
                                view!!.findViewById<AppCompatSeekBar>(R.id.general_fragment_progress_with_chart_slider_seekbar).progress = average.toInt()
                                drawLimitLine(average)
                            }
                        }
                    }
                },
                onRetry = {
                    this.activity?.runOnUiThread {
                        // Restarts the watch on the UI thread with the same address.
                        readOpticalCharacteristic(macAddress)
                    }
                },
                onFailure = {
                    isReading = false
                    this.activity?.runOnUiThread {
                        view?.let {
                            showSnackBar(null,
                                it,
                                R.string.froggee_install_adjust_pulse_error,
                                null,
                                Snackbar.LENGTH_INDEFINITE,
                                R.string.froggee_install_adjust_pulse_error_retry_btn) {
                                readOpticalCharacteristic(macAddress)
                            }
                        }
                    }
                })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                // The user agreed to enable Bluetooth. Any other result, including cancelling,
                // shows the no-Bluetooth error.
                readPulses()
            } else {
                showNoBluetoothDialog()
            }
        }
    }

    private fun showNoBluetoothDialog() {
        if (isAdded) {
            // Replaces the chart's placeholder text with the Bluetooth error, so the chart
            // explains why no data appears.
            view!!.findViewById<LineChart>(R.id.general_fragment_progress_with_chart_slider_chart).run {
                setNoDataText(this@FroggeeInstallAdjustPulseFragment.context?.getString(R.string.froggee_install_adjust_pulse_error_ble))
                invalidate()
            }
            showErrorDialog(R.string.froggee_install_scan_bluetooth_disabled)
        }
    }

    override fun onPause() {
        super.onPause()

        // Stops the current BLE watch. isReading is left unchanged here.
        valretroBle?.onDestroy()

        activity?.unregisterReceiver(bluetoothReceiver)
    }

    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // STATE_ON tries to start reading, which has no effect while isReading is still true.
            // STATE_OFF shows the error. All other states are ignored.
            if (intent?.action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                when (intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    BluetoothAdapter.STATE_ON -> {
                        readPulses()
                    }

                    BluetoothAdapter.STATE_OFF -> {
                        showNoBluetoothDialog()
                    }
                }
            }
        }
    }
}
