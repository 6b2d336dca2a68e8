/*
 * Base for the bottom sheet fragments here: it makes the sheet open fully expanded. The dialog
 * from the superclass is cast to BottomSheetDialog, and the sheet's state is set only after the
 * dialog is shown.
 */
package com.valretro.app.fragment.base.bottomsheet

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valretro.app.R
import android.widget.FrameLayout

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // The sheet's behaviour is looked up in the show listener, because the inner
        // design_bottom_sheet frame is only needed once the dialog is showing. Forcing
        // STATE_EXPANDED there stops long lists from opening half collapsed.
        dialog.setOnShowListener { di ->
            val d = di as BottomSheetDialog
            val bottomSheetInternal = d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetInternal as View)
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

}
