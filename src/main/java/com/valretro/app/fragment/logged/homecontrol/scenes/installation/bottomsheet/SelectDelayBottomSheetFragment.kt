/*
 * Shows a bottom sheet with a NumberPicker for choosing a delay and a confirm button. newInstance
 * stores the optional starting delay and the listener on the fragment. setupDialog then sets the
 * picker's bounds from a freshly created SelectDelayViewModel, preselects the stored delay, and
 * wires the button to send the picker's current value to the listener. Pressing the button does
 * not close the sheet; it is dismissed only when paused.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.app.Dialog
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import com.valretro.app.R
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet.SelectDelayViewModel

class SelectDelayBottomSheetFragment : BaseBottomSheetDialogFragment() {
    // region Life cycle Methods

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_with_delay, null)
        dialog.setContentView(contentView)

        // The view model is created here rather than in newInstance, so the bounds come from its
        // defaults each time the dialog is set up.
        viewModel = SelectDelayViewModel()
        contentView.findViewById<NumberPicker>(R.id.fragment_bottom_sheet_select_with_delay_picker).maxValue = viewModel.maxValue
        contentView.findViewById<NumberPicker>(R.id.fragment_bottom_sheet_select_with_delay_picker).minValue = viewModel.minValue
        // The value is applied after the bounds so it is set against the picker's range. A null
        // delay leaves the picker at its default value.
        delay?.let { contentView.findViewById<NumberPicker>(R.id.fragment_bottom_sheet_select_with_delay_picker).value = it }

        contentView.findViewById<Button>(R.id.fragment_bottom_sheet_select_with_delay_button).setOnClickListener {
            // The picker is read at click time, so each press reports the value currently showing,
            // and repeated presses call onUpdate again.
            listener.onUpdate(contentView.findViewById<NumberPicker>(R.id.fragment_bottom_sheet_select_with_delay_picker).value)
        }
    }

    override fun onPause() {
        super.onPause()

        dismiss()
    }

    // endregion

    // region Members

    private lateinit var viewModel: SelectDelayViewModel
    private var delay: Int? = null
    /**
     * This is lateinit and only newInstance sets it; the button's click handler calls it.
     */
    private lateinit var listener: SelectDelayBottomSheetFragmentListener

    // endregion

    companion object {
        // region TAG

        val TAG get() = SelectDelayBottomSheetFragment.toString()

        // endregion

        // region Class Methods

        fun newInstance(delay: Int?, listener: SelectDelayBottomSheetFragmentListener): SelectDelayBottomSheetFragment {
            val bottomSheetFragment = SelectDelayBottomSheetFragment()
            bottomSheetFragment.delay = delay
            bottomSheetFragment.listener = listener
            return bottomSheetFragment
        }

        // endregion
    }
}
