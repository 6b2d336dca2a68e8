/*
 * Shows a bottom sheet with one text field for a threshold, filled from the value given to
 * newInstance. Typed text flows through RxTextView into SelectThresholdViewModel. Its validity
 * stream drives the field's error and whether confirm is enabled. Confirm passes the view model's
 * threshold to the listener, and the sheet dismisses itself on pause. Create it through
 * newInstance so that listener is set before setupDialog runs.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet.SelectThresholdViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_with_threshold.view.*

class SelectThresholdBottomSheet : BaseBottomSheetDialogFragment() {

    /**
     * listener
     */
    private lateinit var listener: SelectThresholdBottomSheetFragmentListener

    companion object {
        /**
         * The class name here resolves to the companion object, a single instance, so the tag
         * string is the same for the whole process.
         */
        fun getTAG(): String = SelectThresholdBottomSheet.toString()

        /**
         * Initialize a new instance of [SelectThresholdBottomSheet]
         * @param listener listener which should contain how the select threshold option gets handled
         */
        fun newInstance(threshold: Int = 0,
                        listener: SelectThresholdBottomSheetFragmentListener) : SelectThresholdBottomSheet {
            val fragment = SelectThresholdBottomSheet()
            fragment.listener = listener
            fragment.threshold = threshold
            return fragment
        }
    }

    /**
     * threshold which should be selected
     */
    private var threshold: Int = 0

    private lateinit var viewModel: SelectThresholdViewModel

    @SuppressLint("CheckResult")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View = View.inflate(context, R.layout.fragment_bottom_sheet_select_with_threshold, null)
        dialog.setContentView(contentView)

        val threshold = this.threshold
        // The view model receives the field's live text stream and keeps the threshold that the
        // confirm button sends.
        viewModel = SelectThresholdViewModel(threshold = threshold, observeThresholdChanges = RxTextView.textChanges(contentView.fragment_bottom_sheet_select_threshold))
        viewModel.observeIsValidThreshold
            .subscribe { isValidThreshold ->
                contentView.fragment_bottom_sheet_select_with_threshold_layout.error = getString(R.string.home_control_scene_configuration_bottom_sheet_threshold_input_error)
                // The error text is always assigned but appears only while the threshold is
                // invalid. The button is enabled only while it is valid.
                contentView.fragment_bottom_sheet_select_with_threshold_layout.isErrorEnabled = !isValidThreshold
                contentView.fragment_bottom_sheet_select_with_threshold_button.isEnabled = isValidThreshold
            }

        // This replaces any existing filters, so EmojiFilter becomes the field's only input
        // filter.
        contentView.fragment_bottom_sheet_select_threshold.filters = arrayOf(EmojiFilter())

        // The text is set after wiring, so the starting value is also emitted to the view model.
        contentView.fragment_bottom_sheet_select_threshold.setText(threshold.toString())

        if (contentView.fragment_bottom_sheet_select_threshold.text != null) {
            // Places the cursor at the end of the text, for example after "50", so new digits are
            // appended.
            contentView.fragment_bottom_sheet_select_threshold.setSelection(contentView.fragment_bottom_sheet_select_threshold.text!!.length)
        }

        contentView.fragment_bottom_sheet_select_with_threshold_button.setOnClickListener {
            listener.onUpdateThreshold(viewModel.threshold)
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing, such as moving the app to the background, dismisses the sheet and drops any
        // unconfirmed value.
        dismiss()
    }
}
