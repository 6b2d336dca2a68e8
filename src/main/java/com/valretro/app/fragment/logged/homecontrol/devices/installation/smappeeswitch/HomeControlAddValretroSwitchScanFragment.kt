/*
 * Runs one step of a switch-installation flow where the user supplies a ten-digit serial number,
 * either by typing it or by scanning a CODE_128 barcode with the back camera. Text changes and the
 * progress view's continue and back streams feed the view model, whose validity stream switches
 * the input error and the continue button. Scanned barcodes arrive in onBarcodeDetected, are
 * matched against the serial pattern and pushed into the view model's scanned-serial stream, which
 * fills the field and continues at once. The camera is requested in initViews, built only after
 * permission is granted, restarted on resume, stopped on pause and released on destroy.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.Manifest
import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddValretroSwitchCoordinator
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.camera.BarcodeGraphic
import com.valretro.app.view.camera.BarcodeGraphicTracker
import com.valretro.app.view.camera.BarcodeTrackerFactory
import com.valretro.app.view.camera.CameraSource
import com.valretro.app.view.camera.CameraSourcePreview
import com.valretro.app.view.camera.GraphicOverlay
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchScanViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.general_fragment_progress_with_scan.*
import kotlinx.android.synthetic.main.generic_progress_view.*
import java.io.IOException

class HomeControlAddValretroSwitchScanFragment : BaseHomeControlAddValretroSwitch<HomeControlAddValretroSwitchScanNavigationCoordinator, HomeControlAddValretroSwitchScanViewModel>(),
    BarcodeGraphicTracker.BarcodeUpdateListener {

    /**
     * Stays null until permission is granted and the detector is operational; it is set back to
     * null when starting fails, so onResume does not retry.
     */
    private var cameraSource: CameraSource? = null

    /**
     * Not anchored, so find takes the first run of ten digits anywhere in the raw value, e.g.
     * "SN123456789012" yields "1234567890".
     */
    private val patternSerialNumber = "[0-9]{10}".toRegex()

    companion object {
        val TAG: String = HomeControlAddValretroSwitchScanFragment.toString()

        // Both values are assigned straight onto the new instance; onCreateView copies them into
        // the coordinator.
        fun newInstance(valretroSwitch: PlugModel, progress: GenericProgressModel): HomeControlAddValretroSwitchScanFragment {
            val fragment = HomeControlAddValretroSwitchScanFragment()
            fragment.valretroSwitch = valretroSwitch
            fragment.progress = progress
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        coordinator = HomeControlAddValretroSwitchCoordinator(activity as BaseActivity).apply {
            addValretroSwitch = valretroSwitch
            addValretroSwitchProgress = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_scan, container, false)
    }

    override fun initViews() {
        super.initViews()

        val observeSerialNumberChanges = general_fragment_progress_with_scan_edit_text.textChanges()
        val observeContinueChanges = general_fragment_progress_with_scan_progress.observeContinueChanges
        val observeBackChanges = general_fragment_progress_with_scan_progress.observeBackChanges

        // viewModel is first assigned here, so the behaviour subscriptions and the
        // continueOnChanges lambda depend on this having run.
        viewModel = HomeControlAddValretroSwitchScanViewModel(valretroSwitch,
            observeSerialNumberChanges,
            observeContinueChanges,
            observeBackChanges)

        // custom handling of an edittext
        general_fragment_progress_with_scan_edit_text.filters = arrayOf(EmojiFilter())
        general_fragment_progress_with_scan_title.setText(viewModel.titleResId)
        general_fragment_progress_with_scan_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_scan_input_layout.hint = getString(viewModel.hintResId)
        general_fragment_progress_with_scan_image_placeholder.setImageResource(viewModel.imageResId)
        general_fragment_progress_with_scan_image_placeholder.setBackgroundResource(viewModel.backgroundColorResId)

        // to fix item continueButton state
        generic_progress_view_button_right.isEnabled = false

        // update selected item progress and continue buttons
        general_fragment_progress_with_scan_progress.updateWithGenericProgressViewContent(progress)

        // Permission is requested only after all views are populated, since a grant immediately
        // swaps the placeholder for the preview.
        requestCameraPermission()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // On false the error text is shown and continue disabled; on true the error is hidden and
        // continue enabled, while the error text itself is reassigned every time.
        viewModel.observeIsValidSerialNumber.subscribe {
            // custom handling of an edittext
            general_fragment_progress_with_scan_input_layout.error = getString(viewModel.errorResId)
            general_fragment_progress_with_scan_input_layout.isErrorEnabled = !it

            // update item continueButton state
            generic_progress_view_button_right.isEnabled = it
        }

        // Values are pushed from onBarcodeDetected on the detector's callback thread; observeOn
        // moves handling to the main thread because it touches views. A scan advances the flow
        // without the user pressing continue.
        viewModel.observeScannedSerialNumber
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { serialNumber ->
                valretroSwitch.serialNumber = viewModel.serialNumber
                general_fragment_progress_with_scan_edit_text.setText(serialNumber)
                continueOnChanges()
            }

        // The safe call skips the subscription when the view model holds no continue stream.
        viewModel.observeContinueChanges
            ?.subscribe { continueOnChanges() }
    }

    override fun initBackChanges() {
        viewModel.observeBackChanges
            ?.subscribe {
                // The preview is stopped before navigating back so the camera is not left running.
                general_fragment_progress_with_scan_camera_preview.stop()
                activity?.onBackPressed()
            }
    }

    /**
     * A denial shows a dialog whose positive action calls this method again; the request is bound
     * to the preview view's lifecycle.
     */
    fun requestCameraPermission() {
        activity?.let {
            RxPermissions(it)
                .requestEach(Manifest.permission.CAMERA)
                .bindToLifecycle(general_fragment_progress_with_scan_camera_preview)
                .subscribe { permission ->
                    if (permission.granted) {
                        createCameraSource()

                        general_fragment_progress_with_scan_camera_preview.visibility = View.VISIBLE
                        general_fragment_progress_with_scan_image_placeholder.visibility = View.GONE
                    } else {
                        showAlertDialog(
                            R.string.error_message_camera_permissions_really_needed,
                            positiveMethod = { requestCameraPermission() }
                        )

                        general_fragment_progress_with_scan_camera_preview.visibility = View.GONE
                        general_fragment_progress_with_scan_image_placeholder.visibility = View.VISIBLE
                    }
                }
        }
    }

    private fun createCameraSource() {
        // Nothing happens if the view is gone or the overlay is not found.
        view?.findViewById<GraphicOverlay<BarcodeGraphic>>(R.id.general_fragment_progress_with_scan_camera_overlay)?.let {

            val context = requireContext()
            // The detector uses its default formats; filtering down to CODE_128 happens in
            // onBarcodeDetected.
            val barcodeDetector = BarcodeDetector.Builder(context).build()

            val barcodeFactory = BarcodeTrackerFactory(it, this)
            // MultiProcessor asks the factory for a tracker per detected barcode, and those
            // trackers report back to this fragment as listener.
            barcodeDetector.setProcessor(MultiProcessor.Builder<Barcode>(barcodeFactory).build())

            // Check if the barcode detector is ready to use
            if (barcodeDetector.isOperational) {
                val builder = CameraSource.Builder(context, barcodeDetector)
                builder.setFacing(CameraSource.CAMERA_FACING_BACK)
                builder.setRequestedPreviewSize(1600, 1024)
                builder.setRequestedFps(15.0f)

                // continuous auto focus
                builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)

                cameraSource = builder.build()
            }

            startCameraSource()
        }
    }

    /**
     * A non-success Play Services code only shows the resolution dialog; the start attempt below
     * still runs.
     */
    @Throws(SecurityException::class)
    private fun startCameraSource() {
        // Check that the device has play services available.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
            context!!
        )
        if (code != ConnectionResult.SUCCESS) {
            val dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                activity!!, code, 1 /* RC_HANDLE_GMS */
            )
            dialog?.show()
        }

        try {
            cameraSource?.let {
                // The overlay is cast to the barcode-graphic type the trackers draw on.
                general_fragment_progress_with_scan_camera_preview.start(
                    it,
                    general_fragment_progress_with_scan_camera_overlay as GraphicOverlay<BarcodeGraphic>
                )
            }
        } catch (e: IOException) {
            // On a start failure the source is released and dropped, and the placeholder is shown again.
            cameraSource?.release()
            cameraSource = null
            general_fragment_progress_with_scan_camera_preview.visibility = View.GONE
            general_fragment_progress_with_scan_image_placeholder.visibility = View.VISIBLE
        }
    }

    /**
     * Null barcodes, other formats and values without ten consecutive digits are ignored.
     */
    override fun onBarcodeDetected(barcode: Barcode?) {
        if (barcode?.format == Barcode.CODE_128) {
            patternSerialNumber.find(barcode.rawValue)?.value?.let {
                viewModel.observeScannedSerialNumber.onNext(it)
            }
        }
    }

    private fun continueAfterGettingSerialNumber() {
        coordinator.onGotoLearn(valretroSwitch)
    }

    override fun onResume() {
        super.onResume()
        // The first start happens in createCameraSource; this only restarts a source that already
        // exists.
        if (cameraSource != null) {
            startCameraSource()
        }
    }

    override fun onPause() {
        super.onPause()
        // Looked up by id because the view may already be null here.
        view?.findViewById<CameraSourcePreview>(R.id.general_fragment_progress_with_scan_camera_preview)?.stop()
    }

    override fun onDestroy() {
        // Releases the preview's camera; does nothing when the view no longer exists.
        view?.findViewById<CameraSourcePreview>(R.id.general_fragment_progress_with_scan_camera_preview)?.release()
        super.onDestroy()
    }

    /**
     * A property lambda, so viewModel is read only when it is invoked; both the continue button
     * and a scan use it, copying the view model's serial onto the switch before navigating.
     */
    private val continueOnChanges: () -> Unit = {
        valretroSwitch.serialNumber = viewModel.serialNumber
        continueAfterGettingSerialNumber()
    }
}
