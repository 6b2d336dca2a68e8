/*
 * Drives one install step in which a 12-digit license key is typed or read from a QR code through
 * the back camera, checked against the API, and on success handed with its device type to the
 * install coordinator. newInstance fills the fields that onCreateView needs to build the
 * coordinator. initViews asks for camera permission, and a grant leads to createCameraSource and
 * then startCameraSource. Scanned keys travel from onBarcodeDetected through the view model's
 * scanned-key stream back into the text field, and from there to validation. onResume restarts the
 * camera, onPause stops the preview and onDestroy releases the preview and source.
 */
package com.valretro.app.fragment.installation.energy.init

import android.Manifest
import android.hardware.Camera
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.validateActivation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.camera.BarcodeGraphic
import com.valretro.app.view.camera.BarcodeGraphicTracker
import com.valretro.app.view.camera.BarcodeTrackerFactory
import com.valretro.app.view.camera.CameraSource
import com.valretro.app.view.camera.CameraSourcePreview
import com.valretro.app.view.camera.GraphicOverlay
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.init.InstallLicenseKeyInputViewModel
import com.tbruyelle.rxpermissions2.RxPermissions
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.general_fragment_progress_with_license_key.*

import java.io.IOException

class InstallLicenseKeyInputFragment : BaseFlowFragment<InstallLicenseKeyInputViewModel>(), BarcodeGraphicTracker.BarcodeUpdateListener {

    /**
     * Holds the serial number and activation code that handleLicenseKey sends for validation, and
     * it receives the validated type. After a restore it comes back through the state saver.
     */
    lateinit var deviceModel: DeviceModel
    var serviceLocation: ServiceLocationModel? = null
    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    /**
     * Assigned in onCreateView, so cancelMethod and didValidateLicenseKey throw if they run before
     * the view is created.
     */
    lateinit var coordinator: InstallLicenseKeyInputFragmentNavigationCoordinator

    companion object {
        val TAG: String
            get() = InstallLicenseKeyInputFragment.toString()

        /**
         * The lateinit fields are set directly here, and onCreateView reads coordinatorMode, so a
         * fragment made any other way fails until they are assigned or restored.
         */
        fun newInstance(deviceModel: DeviceModel, progressViewModel: GenericProgressModel, coordinatorMode: InstallCoordinatorModeEnumModel, serviceLocation: ServiceLocationModel?): InstallLicenseKeyInputFragment {
            val fragment = InstallLicenseKeyInputFragment()
            fragment.deviceModel = deviceModel
            fragment.progress = progressViewModel
            fragment.serviceLocation = serviceLocation
            fragment.coordinatorMode = coordinatorMode
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built each time the view is created, and it shares this fragment's
        // progress model.
        coordinator = InstallCoordinator(activity as BaseActivity, serviceLocation, coordinatorMode = coordinatorMode).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_license_key, container, false)
    }

    override fun initViews() {
        super.initViews()

        // disable the next button (since we haven't validated anything yet)
        view!!.findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        (view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_license_key_progress)).updateWithGenericProgressViewContent(progress)

        // camera will be the first step to show
        requestCameraPermission()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        (general_fragment_progress_with_license_key_edit_text as TextInputEditText).filters = arrayOf(InputFilter.LengthFilter(maxLength), EmojiFilter())

        viewModel = InstallLicenseKeyInputViewModel(
                observeLicenseKeyChanges = RxTextView.textChanges(general_fragment_progress_with_license_key_edit_text),
                observeContinueChanges = general_fragment_progress_with_license_key_progress.observeContinueChanges,
                observeBackChanges = general_fragment_progress_with_license_key_progress.observeBackChanges
        )

        // The error text is always set, but it only shows while the key is invalid, and the next
        // button is enabled only while the key is valid.
        viewModel.observeIsValidLicenseKey.subscribe({ active ->
            general_fragment_progress_with_license_key_input_layout.error = getString(R.string.install_license_key_input_length_error)
            general_fragment_progress_with_license_key_input_layout.isErrorEnabled = !active

            val buttonNext = view!!.findViewById<Button>(R.id.generic_progress_view_button_right)
            buttonNext.isEnabled = active
        })

        // Values arrive from onBarcodeDetected, and the subscription is tied to the edit text's
        // lifecycle.
        viewModel.observeScannedLicenseKey
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .bindToLifecycle(general_fragment_progress_with_license_key_edit_text)
                .subscribe ({
                    // Regex matches are always 12 digits long, so they pass this check. Setting
                    // the text also fires textChanges, and validation starts at once without the
                    // next button.
                    if (it.length == maxLength) {
                        general_fragment_progress_with_license_key_edit_text.setText(it)
                        deviceModel.activationCode = it
                        handleLicenseKey()
                    }
                })

        // Because of the safe call, no continue handling is wired when the view model has no
        // continue stream.
        viewModel.observeContinueChanges?.subscribe({
            deviceModel.activationCode = viewModel.licenseKey
            handleLicenseKey()
        })
    }

    private fun handleLicenseKey() {
        // The value is true when the serial number is in proPlusCertificateIssuesArray and null
        // otherwise; it is passed on to validateActivation as is.
        val preValidationError = when {
            deviceModel.proPlusCertificateIssuesArray.contains(deviceModel.serialNumber) -> true
            else -> null
        }

        // A null activation code is sent as an empty string.
        ValretroApi.instance.validateActivation(deviceModel.serialNumber, deviceModel.activationCode ?: "", preValidationError)
                .subscribe({ validateActivationModel ->
                    when {
                        (validateActivationModel.type == null || !validateActivationModel.type!!.canBeInstalled()) -> {
                            // Branches are tested in order and only the first match runs. A null
                            // inUse, allowed or activatedAtLeastOnce matches none of the later
                            // checks, so a result with an installable type and those three fields
                            // null reaches the success branch.
                            view?.let { showSnackBar(null, it, R.string.error_message_validating_invalid_serial_number_or_license_key, null, Snackbar.LENGTH_SHORT) }
                        }
                        (validateActivationModel.activatedAtLeastOnce == false) -> {
                            showErrorDialog(R.string.error_message_1179_certificate_issue_android)
                        }
                        (validateActivationModel.inUse == true) -> {
                            view?.let { showSnackBar(null, it, R.string.error_message_install_serial_number_already_in_use, null, Snackbar.LENGTH_SHORT) }
                        }
                        (validateActivationModel.allowed == false) -> {
                            view?.let { showSnackBar(null, it, R.string.error_message_install_serial_number_not_allowed, null, Snackbar.LENGTH_SHORT) }
                        }
                        else -> {
                            // type is non-null here because the first branch takes a null type.
                            didValidateLicenseKey(deviceModel, validateActivationModel.type!!)
                        }
                    }
                },{ error ->
                    error.printStackTrace()
                    // On a network or parse error the stack trace is printed and a snackbar is
                    // shown if the view still exists.
                    view?.let { showSnackBar(error, it, R.string.error_message_validating_serial_number, null, Snackbar.LENGTH_SHORT) }
                })
    }

    private fun didValidateLicenseKey(device: DeviceModel, deviceType: DeviceTypeEnumModel) {
        device.type = deviceType
        // When called from handleLicenseKey, device and deviceModel are the same object, so the
        // coordinator receives the updated type.
        coordinator.didValidateLicenseKey(deviceModel)
    }

    override fun initBackChanges() {
        viewModel.observeBackChanges?.subscribe({
            // The preview is stopped before back navigation so the camera is not left running.
            general_fragment_progress_with_license_key_camera_preview.stop()
            activity?.onBackPressed()
        })
    }

    /**
     * Stays null until permission is granted and the detector reports operational.
     * startCameraSource and onResume do nothing with the camera while it is null.
     */
    private var cameraSource: CameraSource? = null

    /**
     * find takes the first run of 12 digits, so "AB1234567890123" yields "123456789012".
     */
    private val patternLicenseKey = Regex("[0-9]{12}")

    private val maxLength: Int = 12

    private fun requestCameraPermission() {
        activity?.let {
            // On a denial, the dialog's positive action calls this method again, so the user can
            // be asked repeatedly. The placeholder image then replaces the preview.
            RxPermissions(it)
                    .requestEach(Manifest.permission.CAMERA)
                    .bindToLifecycle(this)
                    .subscribe {
                        if (it.granted) {
                            createCameraSource()
                            general_fragment_progress_with_license_key_camera_preview.visibility = View.VISIBLE
                            general_fragment_progress_with_license_key_image_placeholder.visibility = View.GONE

                        } else {
                            showAlertDialog(R.string.error_message_camera_permissions_really_needed, positiveMethod = { requestCameraPermission() })
                            general_fragment_progress_with_license_key_camera_preview.visibility = View.GONE
                            general_fragment_progress_with_license_key_image_placeholder.visibility = View.VISIBLE
                        }
                    }
        }
    }

    private fun createCameraSource() {
        // The previous source is released first, so a repeated grant does not leave a second
        // camera source open.
        cameraSource?.release()
        cameraSource = null
        val graphicsOverlay = view?.findViewById<GraphicOverlay<BarcodeGraphic>>(R.id.general_fragment_progress_with_license_key_camera_overlay)

        // Nothing is built or started when the overlay view cannot be found.
        graphicsOverlay?.let {graphic ->
            val barcodeDetector = BarcodeDetector.Builder(requireContext()).build()

            // This fragment is passed to the tracker factory as its BarcodeUpdateListener, so
            // detections reach onBarcodeDetected.
            barcodeDetector.setProcessor(MultiProcessor.Builder(BarcodeTrackerFactory(graphic, this)).build())
            // When the detector is not operational, no source is built and cameraSource stays
            // null, though startCameraSource still runs its Play services check.
            if (barcodeDetector.isOperational) {
                // The builder requests a 1600x1024 preview at 15 fps from the back camera, with
                // continuous-picture focus.
                val builder = CameraSource.Builder(requireContext(), barcodeDetector)
                        .setFacing(CameraSource.CAMERA_FACING_BACK)
                        .setRequestedPreviewSize(1600,1024)
                        .setRequestedFps(15.0f)
                builder.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                cameraSource = builder.build()
            }

            startCameraSource()
        }
    }

    @Throws(SecurityException::class)
    private fun startCameraSource() {
        // check that the device has play services available.
        val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context!!)
        // When Play services is unavailable the error dialog is shown with request code 1, but the
        // method still goes on to start the camera.
        if (code != ConnectionResult.SUCCESS) {
            val dlg = GoogleApiAvailability.getInstance().getErrorDialog(activity!!, code, 1)
            dlg?.show()
        }

        try {
            // Both view lookups use non-null assertions, so the method expects the view to exist.
            cameraSource?.let { camSource ->
                view?.findViewById<CameraSourcePreview>(R.id.general_fragment_progress_with_license_key_camera_preview)!!
                        .start(camSource, view?.findViewById<GraphicOverlay<BarcodeGraphic>>(R.id.general_fragment_progress_with_license_key_camera_overlay)!!)
            }
        } catch (e: IOException) {
            // On failure the source is released and dropped, and the placeholder is shown again.
            cameraSource?.release()
            cameraSource = null
            general_fragment_progress_with_license_key_camera_preview.visibility = View.GONE
            general_fragment_progress_with_license_key_image_placeholder.visibility = View.VISIBLE
        }
    }

    /*
     * Callback to be invoked when a new barcode is detected.
     */
    override fun onBarcodeDetected(barcode: Barcode?) {
        // Only QR codes are handled, and null barcodes or other formats are ignored. A raw value
        // with no 12-digit run emits nothing.
        if (barcode != null && (barcode.format == Barcode.QR_CODE) ) {
            patternLicenseKey.find(barcode.rawValue)?.value?.let { license ->
                viewModel.observeScannedLicenseKey.onNext(license)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the preview that onPause stopped.
        if (cameraSource != null) {
            startCameraSource()
        }
    }

    override fun onPause() {
        super.onPause()
        // The safe call skips the stop once the synthetic view reference is gone.
        general_fragment_progress_with_license_key_camera_preview?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The preview is released before the source, and both calls are skipped when null.
        general_fragment_progress_with_license_key_camera_preview?.release()
        cameraSource?.release()
    }

    /**
     * Delegates cancel to the coordinator, which must already have been created in onCreateView.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
}
