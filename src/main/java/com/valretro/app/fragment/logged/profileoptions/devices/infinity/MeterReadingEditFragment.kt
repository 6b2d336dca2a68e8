/*
 * Lets the user enter a new meter reading in kWh for one high-level measurement and sends it to
 * the API for the active service location. newInstance supplies the measurement. initViews builds
 * the view model from the input's text changes and sets the screen texts. initBehaviour then links
 * the view model's validity stream to the save button and the button's clicks to a confirmation
 * dialog. Confirming parses the text, scales it to thousandths and calls the API, after which
 * success hands navigation to the coordinator and failure shows a snackbar.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.profileoptions.LoadConfigurationCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.setMeterReadingForHighLevelMeasurement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.MeterReadingEditViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlin.math.roundToInt

class MeterReadingEditFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = MeterReadingEditFragment.toString()

        /**
         * The measurement is assigned straight to the new instance's field, and the generated
         * state saver keeps it across recreation.
         */
        fun newInstance(highLevelMeasurement: InfinityHighLevelMeasurementModel): MeterReadingEditFragment {
            val fragment = MeterReadingEditFragment()
            fragment.highLevelMeasurement = highLevelMeasurement
            return fragment
        }
    }

    // ViewModel
    lateinit var viewModel: MeterReadingEditViewModel

    // Coordinator
    lateinit var coordinator: MeterReadingEditNavigationCoordinator

    /**
     * Must be set by newInstance or restored from saved state before initViews reads its type,
     * otherwise access throws UninitializedPropertyAccessException.
     */
    lateinit var highLevelMeasurement: InfinityHighLevelMeasurementModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The hosting activity must be a BaseActivity or this cast throws; the coordinator built
        // here receives the back navigation after a successful save.
        coordinator = LoadConfigurationCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_meter_reading_edit, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model is fed the input's stream of text changes, so it is created here and must
        // exist before initBehaviour subscribes to its validity stream.
        viewModel = MeterReadingEditViewModel((view?.findViewById<View>(R.id.fragment_meter_reading_edit_edittext) as TextView).textChanges())

        // Setup filters
        view!!.findViewById<TextInputEditText>(R.id.fragment_meter_reading_edit_edittext).let {
            // Assigning a new array replaces any filters already on the field, so only the emoji
            // filter applies to typed text.
            it.filters = arrayOf(EmojiFilter())
        }

        // GRID and PRODUCTION each get their own title and body, and every other measurement type
        // falls back to the generic texts.
        when (highLevelMeasurement.type) {
            InfinityMeasurementTypeEnumModel.GRID -> {
                view!!.findViewById<TextView>(R.id.fragment_meter_reading_edit_title).setText(R.string.infinity_channel_config_detail_meter_reading_edit_grid_title)
                view!!.findViewById<TextView>(R.id.fragment_meter_reading_edit_body).setText(R.string.infinity_channel_config_detail_meter_reading_edit_grid_body)
            }
            InfinityMeasurementTypeEnumModel.PRODUCTION -> {
                view!!.findViewById<TextView>(R.id.fragment_meter_reading_edit_title).setText(R.string.infinity_channel_config_detail_meter_reading_edit_production_title)
                view!!.findViewById<TextView>(R.id.fragment_meter_reading_edit_body).setText(R.string.infinity_channel_config_detail_meter_reading_edit_production_body)
            }
            else -> {
                view!!.findViewById<TextView>(R.id.fragment_meter_reading_edit_title).setText(R.string.infinity_channel_config_detail_meter_reading_edit_other_title)
                view!!.findViewById<TextView>(R.id.fragment_meter_reading_edit_body).setText(R.string.infinity_channel_config_detail_meter_reading_edit_other_body)
            }
        }

        // The suffix field shows the kWh label, the same unit performSave converts the entered
        // number from.
        view!!.findViewById<TextInputEditText>(R.id.fragment_meter_reading_edit_postfix_edittext).setText(UnitTypeEnumModel.KILO_WATT_HOUR.label)

        // Starts disabled so nothing can be saved until the view model reports a valid value.
        view!!.findViewById<Button>(R.id.fragment_meter_reading_edit_button).isEnabled = false
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Listens to valid user input
        viewModel.observeIsValidValue.subscribe { isValid -> view!!.findViewById<Button>(R.id.fragment_meter_reading_edit_button).isEnabled = isValid }

        // Listens to save button
        view!!.findViewById<Button>(R.id.fragment_meter_reading_edit_button).let {
            // Each tap only opens the confirmation dialog; the request itself runs from the
            // dialog's positive action.
            it.clicks().subscribe { didTapSave() }
        }
    }

    /**
     * The negative action is empty, so dismissing the dialog sends no request and leaves the input
     * as typed.
     */
    private fun didTapSave() {
        this.showAlertDialog(
            R.string.infinity_channel_config_detail_meter_reading_edit_message,
            positiveMethod = ({ performSave() }),
            negativeMethod = ({ })
        )
    }

    @SuppressLint("CheckResult")
    private fun performSave() {
        val newValue = view!!.findViewById<TextInputEditText>(R.id.fragment_meter_reading_edit_edittext).text.toString().toDouble()

        // Converts kWh to integer thousandths, e.g. 2.5 becomes 2500; roundToInt() rounds any
        // fraction left after scaling to the nearest thousandth, e.g. 1.2346 becomes 1235.
        val meterReading = MeterReadingModel(newValue.times(1000).roundToInt())

        val unit = UnitTypeEnumModel.KILO_WATT_HOUR
        // The request is bound to the fragment's lifecycle, so its callbacks stop once the
        // fragment is destroyed; on success the coordinator navigates back.
        ValretroApi.instance.setMeterReadingForHighLevelMeasurement(
            serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
            highLevelMeasurement = highLevelMeasurement,
            meterReading = meterReading
        )
            .bindToLifecycle(this)
            .subscribe(
                { coordinator.onGoBackFromMeterReading() },
                { throwable ->
                    view?.let {
                        // The view may already be gone when the error arrives, and then no
                        // snackbar is shown.
                        this.showSnackBar(throwable, it, R.string.infinity_channel_config_detail_meter_reading_edit_error, duration = -1)
                    }
                }
            )
    }
}
