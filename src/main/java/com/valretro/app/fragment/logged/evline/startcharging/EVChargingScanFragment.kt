/*
 * Takes a charging station sticker serial number, either passed in at creation or entered in the
 * text field, and looks the station up through the API. It then hands the result to a navigation
 * coordinator chosen by the station's payment types. newInstance sets the scan mode, progress and
 * optional serial on the instance. onCreateView builds the coordinator from the host activity
 * before delegating to the base class. initViews wires the view model to the text field and
 * progress buttons, and submits a preset serial straight away. A wrong length and a failed lookup
 * both show the same error dialog.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.energy.init.BaseScanFragment
import com.valretro.app.fragment.installation.energy.init.BaseScanModeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationPaymentTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getChargingStationBySticker
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.init.ChargingStationScanViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import java.util.Locale

class EVChargingScanFragment : BaseScanFragment<ChargingStationScanViewModel>() {

    /**
     * Forwards cancel to the coordinator; it does nothing while the coordinator is still null,
     * which it is until onCreateView has run.
     */
    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }
    override val cancelTextResId: Int = R.string.ev_charging_cancel_warning_message
    /**
     * Assigned in onCreateView to an EVStartChargingCoordinator; receives cancel and every
     * post-lookup navigation call.
     */
    var coordinator: EVChargingScanFragmentNavigationCoordinator? = null
    /**
     * When non-null, initViews submits this value directly instead of waiting for the user to
     * enter a number.
     */
    var stickerSerialNumber: String? = null

    companion object {
        val TAG: String = Companion.toString()
        /**
         * Fields are assigned on the new instance before it is attached. With the default null
         * sticker, the user has to enter the serial number manually.
         */
        fun newInstance(progress: GenericProgressModel, stickerSerialNumber: String? = null): EVChargingScanFragment {
            val args = EVChargingScanFragment()
            args.scanMode = BaseScanModeEnumModel.CHARGING_STATION
            args.progress = progress
            args.stickerSerialNumber = stickerSerialNumber
            return args
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast requires the host activity to be a BaseActivity. The coordinator shares this
        // fragment's progress model.
        this.coordinator = EVStartChargingCoordinator(activity as BaseActivity).apply {
            progressModel = progress
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun initViews() {
        super.initViews()
        // The view model combines text changes from the edit field with the progress view's
        // continue and back streams. It must exist before the preset block and the length filter
        // below read from it.
        viewModel = ChargingStationScanViewModel(view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text).textChanges(),
                view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).observeContinueChanges, view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).observeBackChanges)

        // A preset sticker sets the view model's serial and mirrors it in the field. It also
        // enables the continue button and submits at once.
        stickerSerialNumber?.let {
            viewModel.serialNumber = it
            view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text).setText(it)
            view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_scan_progress).enableRightButton(true)
            continueAfterGettingSerialNumber()
        }

        // Plain text input, capped at viewModel.validLength characters, with emoji rejected by
        // EmojiFilter.
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text).inputType = InputType.TYPE_CLASS_TEXT
        view!!.findViewById<TextInputEditText>(R.id.general_fragment_progress_with_scan_edit_text).filters = arrayOf<InputFilter>(InputFilter.LengthFilter(viewModel.validLength), EmojiFilter())
        view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_scan_image_placeholder).setImageResource(R.drawable.img_ev_line_wide)
    }

    /**
     * Reads the serial already held by the view model, so the text field and preset paths both end
     * here.
     */
    override fun continueAfterGettingSerialNumber() {
        val serialNumberSanitized = viewModel.serialNumber
        // A charging station sticker serial number has exactly 9 characters
        if (serialNumberSanitized.length != 9) {
            // The same message is reused for a wrong length and for a failed lookup.
            showErrorDialog(R.string.ev_charging_scan_not_a_charging_station_error_message)
        } else {
            // The serial is uppercased with Locale.ROOT so the result does not depend on the
            // device locale: "ab12cd345" becomes "AB12CD345". bindToLifecycle ties the request to
            // this fragment's lifecycle. Branches are checked in order, so a station listing both
            // APP and RFID goes to the app flow. FREE_OF_CHARGE comes next, then any of RFID,
            // WHITELIST or SPLITBILLING. If no type matches or chargingStation is null, nothing
            // happens.
            ValretroApi.instance.getChargingStationBySticker(serialNumberSanitized.toUpperCase(Locale.ROOT))
                    .bindToLifecycle(this)
                    .subscribe({ result ->
                        if (result.chargingStation?.paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.APP) == true) {
                            // App
                            coordinator?.didScanEVChargingStationForApp(result)
                        } else if (result.chargingStation?.paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.FREE_OF_CHARGE) == true) {
                            // Plug And Charge
                            coordinator?.didScanEVChargingStationForPlugAndCharge(result)
                        } else if (result.chargingStation?.paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.RFID) == true ||
                                result.chargingStation?.paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.WHITELIST) == true ||
                                result.chargingStation?.paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.SPLITBILLING) == true) {
                            // RFID
                            coordinator?.didScanEVChargingStationForRFID(result)
                        }
                    }, {
                        // Any error emitted by the lookup, including a network failure, shows the
                        // not-a-charging-station message.
                        showErrorDialog(R.string.ev_charging_scan_not_a_charging_station_error_message)
                    })
        }
    }
}
