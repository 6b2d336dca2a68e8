/*
 * Runs one data-collection session for a single device on screen. A tap on collect checks the
 * action permission and Bluetooth, then ValretroBle reads records for the stored froggee and
 * reports back through callbacks. Every callback goes through updateState, which maps each
 * FroggeeCollectDataStateEnumModel value onto loaders, texts and button states. A non-empty read
 * arms the upload button, which posts the readings through ValretroApi and then updates the
 * froggee with the returned last reading. froggee must be set by newInstance or by state restore
 * before initViews runs, because initViews reads it.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.froggee.FroggeeData
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.model.install.froggee.FroggeeReading
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateFroggee
import com.valretro.app.service.api.method.uploadData
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.ble.ValretroBle
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_froggee_collect_data.*
import kotlin.LazyThreadSafetyMode

class FroggeeCollectDataFragment : BaseValretroFragment() {

    companion object {

        private val TAG = FroggeeCollectDataFragment.toString()
        fun getTAG() = TAG

        /**
         * Sets froggee on a new fragment; after recreation the state saver restores it instead.
         */
        fun newInstance(froggee: FroggeeModel) = FroggeeCollectDataFragment().apply {
            this.froggee = froggee
        }
    }

    /**
     * Saved and restored under the key "froggee" by the state saver, so FroggeeModel has to stay
     * Serializable for it to survive recreation.
     */
    @State
    lateinit var froggee: FroggeeModel
    private var valretroBle: ValretroBle? = null
    /**
     * Request code that onActivityResult matches to tell the Bluetooth enable dialog apart from
     * other results.
     */
    private val REQUEST_ENABLE_BT: Int = 301
    /**
     * Resolved on first access from checkBluetooth and then cached for the fragment's life. NONE
     * skips locking, so it must only be read from the main thread.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_froggee_collect_data, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Stops any BLE read in progress when the fragment leaves the screen.
        valretroBle?.stopReading()
    }

    override fun initViews() {
        super.initViews()
        context?.let {
            // Without a MAC address, valretroBle stays null, and every read request becomes a
            // silent no-op.
            froggee.macAddress?.let { macAddress ->
                valretroBle = ValretroBle(it, macAddress)
            }
        }
        // Clears the status text. Like every state change, it is ignored if the fragment is not
        // added.
        updateState(FroggeeCollectDataStateEnumModel.INITIAL)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        fragment_froggee_collect_data_start_collect_btn.setOnClickListener {
            val state = ValretroPreferenceModel
            // When the stored preference state forbids actions, collecting never starts and the
            // user only sees the read-only error.
            if (state.canPerformAction()) {
                checkBluetooth()
            } else {
                showReadOnlyError()
            }
        }
    }

    /**
     * With Bluetooth on, reading starts at once. Otherwise the system enable dialog opens and
     * onActivityResult resumes the read. A device with no adapter gets no reaction.
     */
    private fun checkBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter?.let {
                if (it.isEnabled) {
                    readRecords(froggee)
                } else {
                    startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled dialog, meaning any result other than RESULT_OK, leaves the screen
        // unchanged, so the user must tap collect again.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
            readRecords(froggee)
        }
    }

    /**
     * Hands ValretroBle four callbacks. Progress states go straight to updateState. The readings
     * list decides between success and empty. The third callback restarts the whole read on the UI
     * thread. The last one marks the read as failed.
     */
    private fun readRecords(froggee: FroggeeModel) {
        valretroBle?.readRecords(
            froggee,
            {
                updateState(it)
            },
            { readings ->
                if (isAdded) {
                    // The isAdded guard above matters because the button lookup further down
                    // bypasses updateState's own guard.
                    val isReadingsNotEmpty = readings.isNotEmpty()
                    if (isReadingsNotEmpty) {
                        updateState(
                            FroggeeCollectDataStateEnumModel.COLLECTING_SUCCEED,
                            readings.size
                        )
                        // Each successful read replaces the listener, so the upload always sends
                        // the latest list. For example, reading 5 records and then 8 uploads the
                        // 8.
                        fragment_froggee_collect_data_start_uploading_btn.setOnClickListener {
                            startUpload(
                                readings
                            )
                        }
                    } else {
                        updateState(FroggeeCollectDataStateEnumModel.EMPTY_READINGS)
                    }

                }
            },
            { activity?.runOnUiThread { readRecords(froggee) } ?: Unit },
            {
                updateState(FroggeeCollectDataStateEnumModel.COLLECTING_FAILED)
            }
        )
    }

    /**
     * readings only feeds the COLLECTING_SUCCEED message and defaults to 0 for every other state.
     * The isAdded check drops updates that arrive after the fragment is detached, since the BLE
     * and network callbacks can outlive it.
     */
    private fun updateState(newState: FroggeeCollectDataStateEnumModel, readings: Int = 0) {
        if (isAdded) {
            when (newState) {
                FroggeeCollectDataStateEnumModel.INITIAL -> {
                    fragment_froggee_collect_data_collect_text.text = ""
                }
                FroggeeCollectDataStateEnumModel.CONNECTING -> {
                    fragment_froggee_collect_data_collect_loader.visibility(true)
                    fragment_froggee_collect_data_collect_loader.startAnimation()
                    fragment_froggee_collect_data_collect_text.visibility(true)
                    // Stays disabled for the whole read so a second tap cannot start another read.
                    // Only the failure state turns it back on.
                    fragment_froggee_collect_data_start_collect_btn.isEnabled = false
                    fragment_froggee_collect_data_collect_text.setText(R.string.froggee_collect_data_step_connecting)
                }
                FroggeeCollectDataStateEnumModel.COLLECTING -> {
                    fragment_froggee_collect_data_collect_text.setText(R.string.froggee_collect_data_step_collecting)
                }
                FroggeeCollectDataStateEnumModel.COLLECTING_SUCCEED -> {
                    fragment_froggee_collect_data_collect_loader.visibility(false)
                    fragment_froggee_collect_data_collect_loader.stopAnimation()
                    // The count fills the resource's placeholder. For example, 12 readings puts
                    // "12" into the success text.
                    fragment_froggee_collect_data_collect_text.text =
                        String.format(
                            getString(R.string.froggee_collect_data_step_collecting_success),
                            readings.toString()
                        )
                    fragment_froggee_collect_data_start_uploading_btn.visibility(true)
                }
                // Only failure re-enables collecting. Success and empty results leave the button
                // off.
                FroggeeCollectDataStateEnumModel.COLLECTING_FAILED -> {
                    fragment_froggee_collect_data_start_collect_btn.isEnabled = true
                    fragment_froggee_collect_data_collect_loader.visibility(false)
                    fragment_froggee_collect_data_collect_loader.stopAnimation()
                    fragment_froggee_collect_data_collect_text.setText(R.string.froggee_collect_data_step_collecting_error)
                }
                FroggeeCollectDataStateEnumModel.EMPTY_READINGS -> {
                    fragment_froggee_collect_data_start_collect_btn.isEnabled = false
                    fragment_froggee_collect_data_collect_loader.visibility(false)
                    fragment_froggee_collect_data_collect_loader.stopAnimation()
                    fragment_froggee_collect_data_collect_text.setText(R.string.froggee_collect_data_step_empty_readings)
                }
                FroggeeCollectDataStateEnumModel.UPLOADING -> {
                    // Disabled while a request is in flight. Only UPLOADING_FAILED enables it
                    // again.
                    fragment_froggee_collect_data_start_uploading_btn.isEnabled = false
                    fragment_froggee_collect_data_uploading_loader.visibility(true)
                    fragment_froggee_collect_data_uploading_loader.startAnimation()
                    fragment_froggee_collect_data_uploading_text.setText(R.string.froggee_collect_data_step_uploading)
                }
                FroggeeCollectDataStateEnumModel.UPLOADING_SUCCEED -> {
                    fragment_froggee_collect_data_start_uploading_btn.isEnabled = false
                    fragment_froggee_collect_data_uploading_loader.visibility(false)
                    fragment_froggee_collect_data_uploading_loader.stopAnimation()
                    fragment_froggee_collect_data_uploading_text.setText(R.string.froggee_collect_data_step_success)
                }
                FroggeeCollectDataStateEnumModel.UPLOADING_FAILED -> {
                    fragment_froggee_collect_data_start_uploading_btn.isEnabled = true
                    fragment_froggee_collect_data_uploading_loader.visibility(false)
                    fragment_froggee_collect_data_uploading_loader.stopAnimation()
                    fragment_froggee_collect_data_uploading_text.setText(R.string.froggee_collect_data_step_uploading_error)
                }
            }
        }
    }

    /**
     * Uploads the readings. If the server returns a last reading, it is stored on froggee and the
     * updated model is pushed, and success shows only after both calls finish. bindToLifecycle
     * disposes both subscriptions when the fragment's lifecycle ends, so their callbacks stop
     * firing.
     */
    private fun startUpload(readings: List<FroggeeReading>) {
        updateState(FroggeeCollectDataStateEnumModel.UPLOADING)
        val id = froggee.id
        if (id != null) {
            val data = FroggeeData(
                readings
            )
            ValretroApi.instance.uploadData(id, data)
                .bindToLifecycle(this)
                .subscribe({ lastReading ->
                    if (lastReading != null) {
                        // Changes the model that gets saved, so a later state save keeps the new
                        // last reading even if updateFroggee fails.
                        froggee.lastReading = lastReading
                        ValretroApi.instance.updateFroggee(froggee).bindToLifecycle(this)
                            .subscribe({
                                updateState(FroggeeCollectDataStateEnumModel.UPLOADING_SUCCEED)
                            }, {
                                // Shows a snackbar only while a view exists, but always sets
                                // UPLOADING_FAILED, which re-enables the upload button for a
                                // retry.
                                view?.let { view ->
                                    showSnackBar(
                                        it,
                                        view,
                                        R.string.froggee_collect_data_error_message,
                                        duration = -1
                                    )
                                }
                                updateState(FroggeeCollectDataStateEnumModel.UPLOADING_FAILED)
                            })
                    }
                }, {
                    // Uses the step error text, unlike the model-update failure, which shows its
                    // own message.
                    view?.let { view ->
                        showSnackBar(
                            it,
                            view,
                            R.string.froggee_collect_data_step_uploading_error,
                            duration = -1
                        )
                    }
                    updateState(FroggeeCollectDataStateEnumModel.UPLOADING_FAILED)
                })
        }
    }
}
