/*
 * Shows a screen where a serial number is either typed or read from a barcode by the back camera.
 * On each resume the camera permission is requested; when granted, a barcode detector and camera
 * source are built and started, and the trackers it creates call onBarcodeDetected. scanMode picks
 * the parsing. In charging-station mode the URL tail goes straight into viewModel.serialNumber.
 * Otherwise a ten-digit match is pushed into observeScannedSerialNumber, which fills the text
 * field and continues. scanMode must be set before any barcode arrives. The camera is stopped in
 * onPause and released in onDestroy or when it is rebuilt.
 */
package com.valretro.app.fragment.installation.energy.init

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.valretro.app.R
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.camera.BarcodeGraphic
import com.valretro.app.view.camera.BarcodeGraphicTracker
import com.valretro.app.view.camera.BarcodeTrackerFactory
import com.valretro.app.view.camera.CameraSource
import com.valretro.app.view.camera.GraphicOverlay
import com.valretro.app.viewmodel.installation.init.BaseScanViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

import kotlinx.android.synthetic.main.general_fragment_progress_with_scan.*
import kotlinx.android.synthetic.main.generic_progress_view.*

import java.io.IOException

abstract class BaseScanFragment<T : BaseScanViewModel>() : BaseFlowFragment<T>(),
        BarcodeGraphicTracker.BarcodeUpdateListener, BaseScanFragmentInterface {

    /**
     * Finds the first run of exactly ten digits anywhere in the raw value, e.g. "SN:01234567891"
     * gives "0123456789".
     */
    private val patternSerialNumber = Regex("[0-9]{10}")
    /**
     * Read in onBarcodeDetected and also restored from saved state; reading it before it is set
     * throws.
     */
    lateinit var scanMode: BaseScanModeEnumModel
    private var cameraSource: CameraSource? = null
    /**
     * Set on refusal, so later resumes re-request only if the permission was granted meanwhile.
     */
    private var cameraPermissionDenied = false
    /**
     * Barcodes in any other format are dropped in onBarcodeDetected.
     */
    var supportedBarcodeFormats = listOf(Barcode.DATA_MATRIX, Barcode.QR_CODE, Barcode.CODE_128)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.general_fragment_progress_with_scan, container, false)

    override fun initViews() {
        super.initViews()
        // Stays disabled until observeIsValidSerialNumber emits true.
        generic_progress_view_button_right.isEnabled = false
        general_fragment_progress_with_scan_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun onResume() {
        super.onResume()
        // Asked on every resume unless denied, so the camera is rebuilt and restarted after onPause
        // stopped it.
        if (!cameraPermissionDenied || context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.CAMERA) } == PackageManager.PERMISSION_GRANTED) {
            requestCameraPermission()
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        viewModel.titleResId?.let { general_fragment_progress_with_scan_title.setText(it) }
        viewModel.bodyResId?.let { general_fragment_progress_with_scan_body.setText(it) }
        viewModel.hintResId?.let { general_fragment_progress_with_scan_input_layout.hint = context?.getString(it) }
        // Caps typed input at validLength characters and filters emoji.
        general_fragment_progress_with_scan_edit_text.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(viewModel.validLength), EmojiFilter())

        // The error text is set on every emission, but it is shown only while the value is
        // invalid.
        viewModel.observeIsValidSerialNumber.subscribe { isValid ->
            viewModel.errorResId?.let { general_fragment_progress_with_scan_input_layout.error = getString(it) }
            general_fragment_progress_with_scan_input_layout.isErrorEnabled = !isValid
            generic_progress_view_button_right.isEnabled = isValid
        }
        // Values are pushed from the barcode path, so they are moved to the main thread before the
        // views are touched. Only a value of exactly validLength fills the field and continues, so
        // a ten-digit match continues only when validLength is 10.
        viewModel.observeScannedSerialNumber
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(general_fragment_progress_with_scan_edit_text)
                .subscribe { scannedSerialNumber ->
                    if (scannedSerialNumber.length == viewModel.validLength) {
                        general_fragment_progress_with_scan_edit_text.setText(scannedSerialNumber)
                        continueAfterGettingSerialNumber()
                    }
                }
        // Same continuation as a successful scan, triggered from the view model.
        viewModel.observeContinueChanges?.subscribe {
            continueAfterGettingSerialNumber()
        }
    }

    // region Camera
    internal fun requestCameraPermission() {
        // Does nothing while the fragment is not attached to an activity.
        if (activity != null) {
            RxPermissions(activity!!)
                    .requestEach(Manifest.permission.CAMERA)
                    .bindToLifecycle(this)
                    .subscribe { permission ->
                        if (permission.granted) {
                            cameraPermissionDenied = false
                            createCameraSource()
                            general_fragment_progress_with_scan_camera_preview.visibility = View.VISIBLE
                            general_fragment_progress_with_scan_image_placeholder.visibility = View.GONE
                        } else {
                            cameraPermissionDenied = true
                            // The dialog's positive action asks again, so a refusal can lead to
                            // repeated requests.
                            showAlertDialog(R.string.error_message_camera_permissions_really_needed, positiveMethod = {
                                requestCameraPermission()
                            })
                            general_fragment_progress_with_scan_camera_preview.visibility = View.GONE
                            general_fragment_progress_with_scan_image_placeholder.visibility = View.VISIBLE
                        }
                    }
        }
    }

    private fun createCameraSource() {
        // Drops any previous source first, because this runs on every granted resume.
        cameraSource?.release()
        cameraSource = null
        // Without the overlay view nothing is built or started.
        general_fragment_progress_with_scan_camera_overlay?.let {
            val barcodeDetector = BarcodeDetector.Builder(context!!)
                    .build()
            val barcodeFactory = BarcodeTrackerFactory(it, this)
            barcodeDetector.setProcessor(MultiProcessor.Builder(barcodeFactory).build())
            // When the detector is not operational, cameraSource stays null, so the preview is not
            // started.
            if (barcodeDetector.isOperational) {
                val builder = CameraSource.Builder(context!!, barcodeDetector)
                        .setFacing(CameraSource.CAMERA_FACING_BACK)
                        .setRequestedPreviewSize(1600, 1024)
                        .setRequestedFps(15.0f)
                // Continuous autofocus helps the detector read small codes held close to the lens.
                builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                cameraSource = builder.build()
            }

            // Called even when cameraSource is null; then only the Play Services check below takes
            // effect.
            startCameraSource()
        }
    }

    @Throws(SecurityException::class)
    private fun startCameraSource() {
        // An error dialog is shown when Play Services is not available, but starting the preview
        // is still attempted.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context!!)
        if (code != ConnectionResult.SUCCESS) {
            val dlg = GoogleApiAvailability.getInstance().getErrorDialog(activity!!, code, 1)
            dlg?.show()
        }
        try {
            cameraSource?.let {
                general_fragment_progress_with_scan_camera_preview.start(it, general_fragment_progress_with_scan_camera_overlay as GraphicOverlay<BarcodeGraphic>)
            }
        } catch (e: IOException) {
            // The failed source is released and cleared so that onDestroy and the next rebuild do
            // not reuse it.
            Timber.e(e, "Unable to start camera source")
            cameraSource?.release()
            cameraSource = null
        }

    }

    /**
     * Both handlers reach the UI through the main thread themselves, via runOnUiThread or
     * observeOn.
     */
    override fun onBarcodeDetected(barcode: Barcode?) {
        if (barcode == null || !supportedBarcodeFormats.contains(barcode.format)) {
            return
        }
        when (scanMode) {
            BaseScanModeEnumModel.CHARGING_STATION -> handleScannedChargingStation(barcode.rawValue)
            BaseScanModeEnumModel.DEFAULT -> handleScannedSerialWithPattern(barcode.rawValue)
        }
    }

    private fun handleScannedChargingStation(scannedValue: String) {
        val scannedValueWithProtocol = Uri.parse(scannedValue).toString()
        scannedValueWithProtocol.split(".net/").lastOrNull()?.let {
            // Unlike the pattern path, no length check is made before continuing.
            viewModel.serialNumber = it
            activity?.runOnUiThread { continueAfterGettingSerialNumber() }
        }
    }

    private fun handleScannedSerialWithPattern(scannedValue: String) {
        val scannedSerialNumber = patternSerialNumber.find(scannedValue)?.value
        // When there is no ten-digit match, nothing is emitted and scanning goes on.
        scannedSerialNumber?.let { viewModel.observeScannedSerialNumber.onNext(it) }
    }

    override fun onPause() {
        super.onPause()
        // Stopped here, released when rebuilt on resume or in onDestroy.
        general_fragment_progress_with_scan_camera_preview?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The preview is released before the source it was showing.
        general_fragment_progress_with_scan_camera_preview?.release()
        cameraSource?.release()
        cameraSource = null
    }

    // endregion

    override fun initBackChanges() {
        viewModel.observeBackChanges?.subscribe {
            // The camera is stopped before navigating back so that it does not keep running during
            // the transition.
            general_fragment_progress_with_scan_camera_preview.stop()
            activity?.onBackPressed()
        }
    }
}
