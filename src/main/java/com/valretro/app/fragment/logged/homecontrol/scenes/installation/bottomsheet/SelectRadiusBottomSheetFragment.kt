/*
 * Shows a bottom sheet with one text field for a radius, filled from the value given to
 * newInstance. Edits flow through RxTextView into SelectRadiusViewModel, whose validity stream
 * switches the field's error and the confirm button. Pressing confirm hands the view model's
 * radius to the listener, and the sheet closes itself on pause. Create it through newInstance so
 * that listener is set before setupDialog runs.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.util.EmojiFilter
import com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet.SelectRadiusViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_with_radius.view.*

class SelectRadiusBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * listener
     */
    private lateinit var listener: SelectRadiusBottomSheetFragmentListener

    companion object {
        /**
         * The class name here resolves to the companion object, a single instance, so the tag
         * string stays the same for the whole process.
         */
        fun getTAG(): String = SelectRadiusBottomSheetFragment.toString()

        /**
         * Initialize a new instance of [SelectRadiusBottomSheetFragment]
         * @param listener listener which should contain how the select radius option gets handled
         */
        fun newInstance(radius: Int = 0,
                        listener: SelectRadiusBottomSheetFragmentListener) : SelectRadiusBottomSheetFragment {
            val fragment = SelectRadiusBottomSheetFragment()
            fragment.listener = listener
            fragment.radius = radius
            return fragment
        }
    }

    /**
     * radius which should be selected
     */
    private var radius: Int = 0

    private lateinit var viewModel: SelectRadiusViewModel

    @SuppressLint("CheckResult")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView: View = View.inflate(context, R.layout.fragment_bottom_sheet_select_with_radius, null)
        dialog.setContentView(contentView)

        val radius = this.radius
        // The view model receives the field's live text stream and holds the radius that the
        // confirm button later reports.
        viewModel = SelectRadiusViewModel(radius = radius, observeThresholdChanges = RxTextView.textChanges(contentView.fragment_bottom_sheet_select_radius))
        viewModel.observeIsValidRadius
            .subscribe { isValidRadius ->
                contentView.fragment_bottom_sheet_select_with_radius_layout.error = getString(R.string.home_control_scene_configuration_bottom_sheet_radius_input_error)
                // The error message is set on every emission but shows only while isErrorEnabled
                // is true, that is, while the input is invalid. The button is enabled exactly when
                // the input is valid.
                contentView.fragment_bottom_sheet_select_with_radius_layout.isErrorEnabled = !isValidRadius
                contentView.fragment_bottom_sheet_select_with_radius_button.isEnabled = isValidRadius
            }

        // This replaces the field's whole filter array, so EmojiFilter is the only input filter
        // left on it.
        contentView.fragment_bottom_sheet_select_radius.filters = arrayOf(EmojiFilter())

        // The text is written after the view model is wired up, so this initial value also passes
        // through its text-change stream.
        contentView.fragment_bottom_sheet_select_radius.setText(radius.toString())

        if (contentView.fragment_bottom_sheet_select_radius.text != null) {
            // Puts the cursor after the last character, for example after the 2 of "12", so that
            // typing appends.
            contentView.fragment_bottom_sheet_select_radius.setSelection(contentView.fragment_bottom_sheet_select_radius.text!!.length)
        }

        contentView.fragment_bottom_sheet_select_with_radius_button.setOnClickListener {
            listener.onUpdateRadius(viewModel.radius)
        }
    }

    override fun onPause() {
        super.onPause()
        // Because the sheet closes on pause, leaving the screen even briefly discards it along
        // with any unconfirmed edit.
        dismiss()
    }
}
