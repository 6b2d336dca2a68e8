/*
 * Shows a bottom sheet with a TimePicker, filled from the hour and minutes given to newInstance,
 * and either may be null to keep the picker's defaults. With a custom minute interval, the minute
 * wheel shows only multiples of that interval. The picker's minute then holds a wheel index
 * instead of minutes, so the value is divided on the way in and multiplied on the way out. Confirm
 * sends the hour, the minute and the type given at creation to the listener. The sheet closes
 * itself on pause.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.widget.NumberPicker
import com.valretro.app.R
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet.SelectTimeViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_with_time.view.*

class SelectTimeBottomSheetFragment : BaseBottomSheetDialogFragment() {

    companion object {
        fun getTAG(): String = SelectTimeBottomSheetFragment.toString()

        /**
         * Initialize a new instance of [SelectTimeBottomSheetFragment]
         *
         * @param hour the current hour that is selected
         * @param minutes the current minute that is selected
         * @param listener The listener that should handle the selection of the hours/minutes
         */
        fun newInstance(hour: Int?,
                        minutes: Int?,
                        listener: SelectTimeBottomSheetFragmentListener,
                        type: TimeTypeEnumModel? = null,
                        customMinuteInterval: Int? = null): SelectTimeBottomSheetFragment {
            val fragment = SelectTimeBottomSheetFragment()
            fragment.viewModel = SelectTimeViewModel(hour, minutes)
            fragment.listener = listener
            fragment.customMinuteInterval = customMinuteInterval
            fragment.type = type
            return fragment
        }
    }

    /**
     * listener
     */
    private lateinit var listener: SelectTimeBottomSheetFragmentListener

    private lateinit var viewModel: SelectTimeViewModel

    private var type: TimeTypeEnumModel? = null

    private var customMinuteInterval: Int? = null


    @SuppressLint("CheckResult")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View = View.inflate(context, R.layout.fragment_bottom_sheet_select_with_time, null)
        dialog.setContentView(contentView)

        // API 23 added the hour and minute properties, and older versions use currentHour and
        // currentMinute.
        if (Build.VERSION.SDK_INT >= 23) {
            viewModel.hour?.let {
                contentView.fragment_bottom_sheet_select_with_time_timerpicker.hour = it
            }
            viewModel.minutes?.let {
                // With an interval, stored minutes become a wheel index by integer division: 30
                // with interval 15 gives index 2, shown as "30", while 20 gives index 1, shown as
                // "15".
                contentView.fragment_bottom_sheet_select_with_time_timerpicker.minute = customMinuteInterval?.let { step -> it / step } ?: it
            }

        } else {
            viewModel.hour?.let {
                contentView.fragment_bottom_sheet_select_with_time_timerpicker.currentHour = it
            }
            viewModel.minutes?.let {
                contentView.fragment_bottom_sheet_select_with_time_timerpicker.currentMinute = customMinuteInterval?.let { step -> it / step } ?: it
            }
        }

        // Follows the device's 12- or 24-hour setting.
        contentView.fragment_bottom_sheet_select_with_time_timerpicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(context))
        

        contentView.fragment_bottom_sheet_select_with_time_button.setOnClickListener {
            val minute = if (Build.VERSION.SDK_INT >= 23) {
                contentView.fragment_bottom_sheet_select_with_time_timerpicker.minute
            } else {
                contentView.fragment_bottom_sheet_select_with_time_timerpicker.currentMinute
            }.let {
                // If a custom minuteInterval is set we should multiple the selected minute with this value
                if(customMinuteInterval != null) it * customMinuteInterval!! else it
            }

            // The hour is read through currentHour on every API level.
            listener.onUpdate(contentView.fragment_bottom_sheet_select_with_time_timerpicker.currentHour, minute, type)
        }

        // Limit the minute picker to multiples of the custom interval
        customMinuteInterval?.let { let ->
            val stringArray = Array(60 / let) { (it * let).toString() }

            val view = contentView.fragment_bottom_sheet_select_with_time_timerpicker.findViewById<View>(
                    Resources.getSystem().getIdentifier("minute", "id", "android"))
            if (view is NumberPicker) {
                view.minValue = 0
                // The range becomes the index range 0 to size minus one, which matches the labels
                // one to one.
                view.maxValue = stringArray.size - 1
                view.displayedValues = stringArray
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen dismisses the sheet and discards any unconfirmed time.
        dismiss()
    }
}
