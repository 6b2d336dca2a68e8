/*
 * Shows a bottom sheet that lists appliances in a vertical RecyclerView. The companion's
 * newInstance builds the fragment and stores a SelectApplianceViewModel made from the title, the
 * appliances and the listener. Later, setupDialog inflates the layout and backs a
 * GeneralListItemAdapter with that view model's items, so newInstance must run first. The sheet
 * dismisses itself whenever it is paused.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet.SelectApplianceViewModel

class SelectApplianceBottomSheetFragment : BaseBottomSheetDialogFragment() {
    // region Life cycle Methods

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // The layout is inflated with a null parent because it is handed to the dialog through
        // setContentView rather than attached to a view hierarchy.
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_appliances, null)
        dialog.setContentView(contentView)
        linearLayoutManager = LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_appliances_list).layoutManager = linearLayoutManager
        // This replaces the empty placeholder adapter from the field initializer. It reads
        // viewModel, which only newInstance assigns, so a fragment created any other way fails at
        // this line.
        adapter = GeneralListItemAdapter(viewModel.items)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_appliances_list).adapter = adapter
    }

    override fun onPause() {
        super.onPause()

        // Dismissing on every pause closes the sheet whenever the host leaves the foreground, so
        // it is not shown again on resume.
        dismiss()
    }

    // endregion

    // region Members

    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Only newInstance assigns this; setupDialog takes the list items from it.
     */
    private lateinit var viewModel: SelectApplianceViewModel

    // endregion

    companion object {
        // region TAG

        val TAG get() = SelectApplianceBottomSheetFragment.toString()

        // endregion

        // region Class Methods

        fun newInstance(titleResId: Int? = null, appliances: List<ApplianceModel>, listener: SelectApplianceBottomSheetFragmentListener): SelectApplianceBottomSheetFragment {
            val bottomSheetFragment = SelectApplianceBottomSheetFragment()
            // The title resource id may be null. All three arguments go into the view model rather
            // than into fragment arguments, so they exist only on this instance.
            bottomSheetFragment.viewModel = SelectApplianceViewModel(titleResId, appliances, listener)
            return bottomSheetFragment
        }

        // endregion
    }
}
