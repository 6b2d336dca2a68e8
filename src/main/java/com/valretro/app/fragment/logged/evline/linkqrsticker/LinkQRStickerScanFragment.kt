/*
 * Checks a charge-sticker code and links it to a charging station as a module through the API,
 * then lets the coordinator move on. newInstance fills chargingStation, position and progress
 * before the fragment is attached. onCreateView restores position and builds the coordinator.
 * initViews then creates the view model from the edit text's changes and the progress view's
 * continue and back streams. Once a serial number is obtained, continueAfterGettingSerialNumber
 * validates it and calls linkQrCode. The success and error callbacks depend on the coordinator and
 * the view, so they must exist by then.
 */
package com.valretro.app.fragment.logged.evline.linkqrsticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.LinkQRStickerCoordinator
import com.valretro.app.fragment.installation.energy.init.BaseScanFragment
import com.valretro.app.fragment.installation.energy.init.BaseScanModeEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModuleModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.linkChargingStationModule
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.evline.linkqrsticker.LinkQRStickerScanViewModel
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class LinkQRStickerScanFragment : BaseScanFragment<LinkQRStickerScanViewModel>() {

    /**
     * Set by newInstance or by the state saver's restore; any read before either one throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chargingStation: EVChargingStationModel

    /**
     * Slot index sent with the linked module; it is 1 unless newInstance or a saved Bundle sets
     * another value.
     */
    var position: Int = 1

    /**
     * Assigned in onCreateView, so cancelMethod and the success callback must not run before the
     * view is created.
     */
    lateinit var coordinator: LinkQRStickerScanFragmentNavigationCoordinator

    override val cancelTextResId: Int
        @StringRes get() = R.string.ev_line_link_qr_sticker_cancel_message

    override val cancelMethod: () -> Unit
        get() = { coordinator.onCancel() }

    /**
     * Matches the nine characters the regex accepts, one letter plus eight digits.
     */
    val validLength = 9

    // Sticker codes are an 'A' followed by eight digits
    val regex = "[aA]{1}[0-9]{8}".toRegex()

    companion object {

        val TAG: String = toString()

        private const val KEY_POSITION = "link_qr_sticker_scan_position"

        fun newInstance(
            progress: GenericProgressModel,
            chargingStation: EVChargingStationModel,
            position: Int
        ): LinkQRStickerScanFragment {
            // The values are set as plain fields, not as fragment arguments, so position and
            // chargingStation survive recreation only through onSaveInstanceState and the state
            // saver.
            return LinkQRStickerScanFragment()
                .apply {
                    scanMode = BaseScanModeEnumModel.CHARGING_STATION
                    this.progress = progress
                    this.chargingStation = chargingStation
                    this.position = position
                }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A saved position takes precedence over the one from newInstance; if the key is missing,
        // the current value is kept.
        savedInstanceState?.let { position = it.getInt(KEY_POSITION, position) }
        // A new coordinator is built on each view creation from the hosting activity and the
        // station, and it is given the same progress model as the fragment.
        coordinator = LinkQRStickerCoordinator(activity as BaseActivity, chargingStation)
            .apply { progressModel = progress } as LinkQRStickerScanFragmentNavigationCoordinator
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under the same key that onCreateView reads back.
        outState.putInt(KEY_POSITION, position)
    }

    override fun initViews() {
        super.initViews()
        // Uses view!!, so this must run after onCreateView has returned a view.
        val etScanEditText = view!!.findViewById<TextView>(R.id.general_fragment_progress_with_scan_edit_text)
        val etScanEditTextObservable = RxTextView.textChanges(etScanEditText)
        val continueObservable = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).observeContinueChanges
        val backObservable = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).observeBackChanges
        // The view model gets the station and the three input streams; serialNumber and imageResId
        // are later read from it.
        viewModel = LinkQRStickerScanViewModel(
            chargingStation,
            etScanEditTextObservable,
            continueObservable,
            backObservable
        )
        // The input layout is hidden, but the view model still observes the edit text's changes.
        view!!.findViewById<View>(R.id.general_fragment_progress_with_scan_input_layout).visibility(false)

        view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_scan_image_placeholder).setImageResource(viewModel.imageResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The body string's placeholder is filled with the station model's short name.
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_scan_body).text =
            safeLet(context, viewModel.bodyResId, chargingStation.model?.getShortNameResId()) { context, bodyResId, modelShortNameResId ->
                String.format(context.getString(bodyResId), context.getString(modelShortNameResId))
            }
    }

    override fun continueAfterGettingSerialNumber() {
        val serialNumber = viewModel.serialNumber
        // String.matches needs the whole string to match: "A12345678" and "a12345678" pass,
        // "B12345678" fails on the letter, and "A1234567" fails on length.
        if (serialNumber.length == validLength && serialNumber.matches(regex)) {
            linkQrCode(serialNumber)
        } else {
            // The view can be null once the fragment's view is gone; then no message is shown.
            view?.let {
                showSnackBar(
                    view = it,
                    messageResId = R.string.ev_line_link_qr_sticker_scan_error_message,
                    duration = Snackbar.LENGTH_LONG
                )
            }
        }
    }

    private fun linkQrCode(serialNumber: String) {
        val module = EVChargingStationModuleModel(
            type = DeviceTypeEnumModel.AC_CAR_CHARGE_STICKER,
            serialNumber = serialNumber,
            position = position
        )
        // If the station has no serial number, no request is sent and no message is shown.
        chargingStation.serialNumber?.run {
            // The station's serial number is the receiver here, and the module is the payload;
            // bindToLifecycle ties the subscription to this fragment's lifecycle.
            ValretroApi.instance.linkChargingStationModule(this, module)
                .bindToLifecycle(this@LinkQRStickerScanFragment)
                .subscribe(
                    {
                        // Only a successful link advances the flow.
                        coordinator.didTapNextOnLinkQRStickerScan()
                    },
                    { error ->
                        view?.let {
                            // API failures show the same message as an invalid code, with the
                            // error passed along.
                            showSnackBar(
                                e = error,
                                view = it,
                                messageResId = R.string.ev_line_link_qr_sticker_scan_error_message,
                                duration = Snackbar.LENGTH_LONG
                            )
                        }
                    }
                )
        }
    }
}
