/*
 * Runs a Froggee device's firmware update as a chain of steps. A click on install checks
 * Bluetooth, then asks for storage permission, downloads the firmware zip, writes it to internal
 * storage and hands it to the Nordic DFU service, addressed by the device's MAC address. DFU
 * progress events reach a listener that is registered only while the fragment is resumed. That
 * listener drives the install progress bar and status text, and on completion it sends the new
 * version to the API. saveFile, installFirmware and deleteFile share one file name. Download and
 * install failures each show their own retry button, which re-runs only that stage.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.froggee.FroggeeFirmwareModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.downloadFroggeeFirmware
import com.valretro.app.service.api.method.updateFroggee
import com.valretro.app.util.ble.DfuService
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.net.UnknownHostException

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter
import no.nordicsemi.android.dfu.DfuServiceInitiator
import no.nordicsemi.android.dfu.DfuServiceListenerHelper

import okhttp3.ResponseBody

import okio.buffer
import okio.sink

import retrofit2.Response

import timber.log.Timber

class FroggeeFirmwareUpdateFragment : BaseValretroFragment() {

    companion object {
        val TAG = FroggeeFirmwareUpdateFragment.toString()

        /**
         * Both models go straight into the lateinit fields, so every later method that reads them
         * depends on the fragment having been built through this factory.
         */
        fun newInstance(froggee: FroggeeModel, firmware: FroggeeFirmwareModel): FroggeeFirmwareUpdateFragment {
            val fragment = FroggeeFirmwareUpdateFragment()

            fragment.froggee = froggee
            fragment.firmware = firmware

            return fragment
        }
    }

    /**
     * The request code that onActivityResult matches to pick out the answer to the
     * Bluetooth-enable dialog.
     */
    private val REQUEST_ENABLE_BT = 301

    /**
     * A fixed name in filesDir, so each download overwrites the previous zip, and installFirmware
     * and deleteFile find it again by this name alone.
     */
    private val fileName = "froggeeFirmware.zip"

    /**
     * Computed once, on first use. It is null on a device without a Bluetooth adapter, and
     * checkBluetooth treats that as having no Bluetooth.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager = activity?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /**
     * Maps each DFU stage to a status string. The install bar stays indeterminate through the
     * connect and start stages until the first onProgressChanged gives a real percentage.
     */
    private val dfuProgressListener = object : DfuProgressListenerAdapter() {

        override fun onDeviceConnecting(deviceAddress: String) {
            super.onDeviceConnecting(deviceAddress)

            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.isIndeterminate = true
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_connecting)
        }

        override fun onDeviceConnected(deviceAddress: String) {
            super.onDeviceConnected(deviceAddress)

            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.isIndeterminate = true
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_connected)
        }

        override fun onDfuProcessStarting(deviceAddress: String) {
            super.onDfuProcessStarting(deviceAddress)

            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.isIndeterminate = true
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_starting)
        }

        override fun onDfuProcessStarted(deviceAddress: String) {
            super.onDfuProcessStarted(deviceAddress)

            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.isIndeterminate = true
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_started)
        }

        // For example, percent 42 sets the bar to 42 and the status to the installing text
        // followed by "42%". The text is skipped when the fragment has no context.
        override fun onProgressChanged(deviceAddress: String, percent: Int, speed: Float, avgSpeed: Float, currentPart: Int, partsTotal: Int) {
            super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal)

            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.isIndeterminate = false
            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.progress = percent
            context?.let {
                view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText("${it.getString(R.string.froggee_firmware_update_install_installing)} $percent%")
            }
        }

        override fun onDeviceDisconnecting(deviceAddress: String?) {
            super.onDeviceDisconnecting(deviceAddress)

            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_disconnecting)
        }

        override fun onDeviceDisconnected(deviceAddress: String) {
            super.onDeviceDisconnected(deviceAddress)

            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_disconnected)
        }

        // The current-version field changes only after the API call succeeds. On failure,
        // showInstallError's retry re-runs the whole DFU install rather than just this API call.
        override fun onDfuCompleted(deviceAddress: String) {
            super.onDfuCompleted(deviceAddress)

            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_send_serial)

            froggee.firmwareVersion = firmware.version
            ValretroApi.instance.updateFroggee(froggee)
                    .bindToLifecycle(this@FroggeeFirmwareUpdateFragment)
                    .subscribe({
                        view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_completed)
                        view?.findViewById<TextInputEditText>(R.id.fragment_froggee_firmware_update_download_current_version)!!.setText("v${firmware.version}")
                    }, {
                        showInstallError(it)
                    })
        }

        // Resets the bar to a determinate 0. showInstallError then shows the install retry button,
        // which sends the already-saved zip again.
        override fun onError(deviceAddress: String, error: Int, errorType: Int, message: String?) {
            super.onError(deviceAddress, error, errorType, message)

            Timber.e("Error while updating firmware: $message")

            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.isIndeterminate = false
            view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.progress = 0
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_error)
            showInstallError()
        }
    }

    /**
     * Kept so that onDestroyView can dispose of a download still in flight.
     */
    private var downloadDisposable: Disposable? = null

    /**
     * Read in initViews, onDfuCompleted and downloadFile. Reading it before newInstance has set it
     * throws UninitializedPropertyAccessException.
     */
    lateinit var firmware: FroggeeFirmwareModel

    lateinit var froggee: FroggeeModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_froggee_firmware_update, container, false)
    }

    /**
     * When the device reports no firmware version, the current-version field shows "---". The
     * new-version field always shows "v" followed by the target version.
     */
    override fun initViews() {
        super.initViews()

        view?.findViewById<TextInputEditText>(R.id.fragment_froggee_firmware_update_download_current_version)!!.setText(if (froggee.firmwareVersion != null) "v${froggee.firmwareVersion}" else "---")
        view?.findViewById<TextInputEditText>(R.id.fragment_froggee_firmware_update_download_new_version)!!.setText("v${firmware.version}")
    }

    /**
     * The install button hides itself on the first click, so the chain starts once. Any later
     * attempt goes through the download or install retry buttons.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_layout)!!, true)

        view?.findViewById<View>(R.id.fragment_froggee_firmware_update_install_btn)!!.clicks()
                .subscribe {
                    visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_install_btn)!!, false)
                    visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_update_layout)!!, true)
                    checkBluetooth()
                }
    }

    /**
     * There are three cases: no adapter shows the Bluetooth error, an enabled adapter moves on to
     * the permission check, and a disabled adapter opens the system enable dialog, whose answer
     * arrives in onActivityResult.
     */
    private fun checkBluetooth() {
        when {
            bluetoothAdapter == null -> showNoBluetooth()
            bluetoothAdapter?.isEnabled == true -> checkStoragePermission()
            else -> startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT)
        }
    }

    /**
     * Hides the main layout and both permission error views, so the Bluetooth error is the only
     * view left visible.
     */
    private fun showNoBluetooth() {
        visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_layout)!!, false)
        visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_error)!!, false)
        visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_never_error)!!, false)
        visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_bluetooth_error)!!, true)

        view?.findViewById<RecyclerErrorView>(R.id.fragment_froggee_firmware_update_bluetooth_error)!!.error(null)
    }

    /**
     * There are three outcomes. Granted restores the main layout and starts the download. A denial
     * that can still be asked again shows an error whose button repeats this request. A permanent
     * denial shows an error whose button opens this app's system settings page.
     */
    private fun checkStoragePermission() {
        activity?.let { activity ->
            RxPermissions(activity).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { permission ->
                        when {
                            permission.granted -> {
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_layout)!!, true)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_error)!!, false)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_never_error)!!, false)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_bluetooth_error)!!, false)
                                downloadFile()
                            }
                            permission.shouldShowRequestPermissionRationale -> {
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_layout)!!, false)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_error)!!, true)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_never_error)!!, false)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_bluetooth_error)!!, false)

                                view?.findViewById<RecyclerErrorView>(R.id.fragment_froggee_firmware_update_permission_error)!!.error(null)
                                view?.findViewById<RecyclerErrorView>(R.id.fragment_froggee_firmware_update_permission_error)!!.setErrorButtonOnClickListener {
                                    checkStoragePermission()
                                }
                            }
                            else -> {
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_layout)!!, false)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_error)!!, false)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_permission_never_error)!!, true)
                                visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_bluetooth_error)!!, false)

                                view?.findViewById<RecyclerErrorView>(R.id.fragment_froggee_firmware_update_permission_never_error)!!.error(null)
                                view?.findViewById<RecyclerErrorView>(R.id.fragment_froggee_firmware_update_permission_never_error)!!.setErrorButtonOnClickListener {
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    intent.data = Uri.fromParts("package", context?.packageName, null)
                                    startActivity(intent)
                                }
                            }
                        }
                    }
        }
    }

    /**
     * If the firmware has no URL, nothing happens and the download status keeps its previous text.
     * flatMap into saveFile means the observer completes only after the whole file is written, and
     * results arrive on the main thread.
     */
    private fun downloadFile() {
        firmware.url?.let { url ->
            ValretroApi.instance.downloadFroggeeFirmware(url)
                    .flatMap { response ->
                        saveFile(response)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(handleDownloadResult())
        }
    }

    // Writes the downloaded zip to internal storage on a separate thread
    private fun saveFile(response: Response<ResponseBody>) = File(context?.filesDir, fileName)
            .let { file ->
                val source = response.body()!!.source()
                // Emits the file once and then completes, from a thread of its own. The observeOn
                // in downloadFile moves the result back to the main thread. Only IOException is
                // routed to onError.
                Observable.create<File> { emitter ->
                    Thread {
                        try {
                            val sink = file.sink().buffer()
                            // writeAll drains the response until it is exhausted. The nested use
                            // blocks close the file sink first and the network source second, even
                            // when the write throws.
                            source.use { sink.use { it.writeAll(source) } }

                            emitter.onNext(file)
                            emitter.onComplete()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            emitter.onError(e)
                        }
                    }.start()
                }
            }

    /**
     * Called from onDestroy, so the downloaded zip stays in place for install retries for the
     * whole life of the fragment.
     */
    private fun deleteFile() {
        val file = File(context?.filesDir, fileName)
        if (file.exists()) {
            file.delete()
        }
    }

    /**
     * onNext is left empty because installFirmware reopens the file by its fixed name instead of
     * using the emitted value.
     */
    private fun handleDownloadResult() = object : Observer<File> {
        override fun onSubscribe(d: Disposable) {
            downloadDisposable = d
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_download_status)!!.setText(R.string.froggee_firmware_update_downloading)
        }

        // The download bar shows no real byte progress. It is animated from 0 to 100 over 700 ms
        // after the file is saved, and only when the animation ends does the install start.
        override fun onComplete() {
            val animation = ObjectAnimator.ofInt(view?.findViewById<View>(R.id.fragment_froggee_firmware_update_download_progress), "progress", 0, 100)
            animation.duration = 700
            // Starts the installation once the download progress animation has finished
            animation.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    installFirmware()
                }
            })
            animation.start()
        }

        override fun onError(e: Throwable) {
            showDownloadError(e)
        }

        override fun onNext(file: File) {
        }
    }

    /**
     * Does nothing if the fragment has no context or the device model has no MAC address. The DFU
     * service is started with the saved zip. If the file is missing, the download error and its
     * retry are shown instead.
     */
    private fun installFirmware() {
        context?.let { context ->
            froggee.macAddress?.let {
                // The notification channel is created only on API 26 and above, where
                // notifications require a channel.
                if (Build.VERSION.SDK_INT >= 26) {
                    DfuServiceInitiator.createDfuNotificationChannel(context)
                }

                // setKeepBond(true) asks the DFU service to keep the device's existing Bluetooth
                // bond after the update.
                val starter = DfuServiceInitiator(it)
                        .setKeepBond(true)

                val file = File(context.filesDir, fileName)
                if (file.exists()) {
                    starter.setZip(file.absolutePath)

                    starter.start(context, DfuService::class.java)

                    view?.findViewById<ProgressBar>(R.id.fragment_froggee_firmware_update_install_progress)!!.isIndeterminate = true
                } else {
                    showDownloadError()
                }
            }
        }
    }

    /**
     * An UnknownHostException shows the no-internet message, and any other error, or none, shows
     * the generic failure text. setOnClickListener replaces the previous listener, so repeated
     * failures never stack several retries.
     */
    private fun showDownloadError(error: Throwable? = null) {
        val message = if (error is UnknownHostException) R.string.general_no_internet_connection_message else R.string.froggee_firmware_update_download_fail
        view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_download_status)!!.setText(message)
        visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_download_retry_btn)!!, true)
        view?.findViewById<Button>(R.id.fragment_froggee_firmware_update_download_retry_btn)!!.setOnClickListener {
            visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_download_retry_btn)!!, false)
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_download_status)!!.setText(R.string.froggee_firmware_update_download_fail_retrying)
            downloadFile()
        }
    }

    /**
     * The retry skips the download and calls installFirmware again on the zip already in filesDir.
     */
    private fun showInstallError(error: Throwable? = null) {
        view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_error)
        visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_install_retry_btn)!!, true)
        view?.findViewById<Button>(R.id.fragment_froggee_firmware_update_install_retry_btn)!!.setOnClickListener {
            visibility(view?.findViewById(R.id.fragment_froggee_firmware_update_install_retry_btn)!!, false)
            view?.findViewById<TextView>(R.id.fragment_froggee_firmware_update_install_status)!!.setText(R.string.froggee_firmware_update_install_retrying)
            installFirmware()
        }
    }

    override fun onResume() {
        super.onResume()
        // DFU events that arrive while the fragment is paused are not shown, because the listener
        // is registered only between onResume and onPause.
        DfuServiceListenerHelper.registerProgressListener(requireContext(), dfuProgressListener)
    }

    override fun onPause() {
        super.onPause()
        DfuServiceListenerHelper.unregisterProgressListener(requireContext(), dfuProgressListener)
    }

    override fun onDestroyView() {
        // Disposed of before the view is destroyed, so the download observer stops receiving
        // results once the views it updates are gone.
        downloadDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()

        // The zip is deleted here rather than in onDestroyView, so it outlives view recreation.
        deleteFile()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the Bluetooth-enable request is handled. A result other than RESULT_OK, such as the
        // user cancelling, shows the Bluetooth error.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == Activity.RESULT_OK) {
                checkStoragePermission()
            } else {
                showNoBluetooth()
            }
        }
    }
}
