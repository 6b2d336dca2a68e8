/*
 * Bottom sheet that lists input-module channels. newInstance builds the view model from an
 * optional title, the current selection, the channel list and a listener. setupDialog inflates the
 * layout, sets it as the dialog content and shows the view model's items in a vertical list. The
 * sheet dismisses itself whenever the fragment pauses. The fragment never calls the listener
 * itself; it only hands it to the view model.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.viewmodel.automation.add.`when`.SelectInputModuleChannelViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_input_module_channels.view.*

class SelectInputModuleChannelBottomSheetFragment : BaseBottomSheetDialogFragment() {

    // region === Variables -------------------------------------------------------------

    private lateinit var linearLayoutManager: LinearLayoutManager
    // Assigned only in newInstance, so an instance created any other way throws when setupDialog
    // reads viewModel.items.
    private lateinit var viewModel: SelectInputModuleChannelViewModel

    // This empty adapter is only a placeholder; setupDialog replaces it with one built from the
    // view model's items.
    private var adapter = GeneralListItemAdapter()

    // endregion === Variables ----------------------------------------------------------


    // region === BottomSheetDialogFragment implementation ----------------------------------------------------------------------

    override fun onPause() {
        super.onPause()

        // Dismissing on pause means the sheet never stays open after the screen is left.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated with no parent and then set as the dialog's content, so the list is looked up
        // through contentView, not through the fragment's view.
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_input_module_channels, null)
        dialog.setContentView(contentView)

        // RecyclerView
        linearLayoutManager = LinearLayoutManager(activity)
        contentView.fragment_bottom_sheet_select_input_module_channels_list.layoutManager = linearLayoutManager

        // Adapter
        adapter = GeneralListItemAdapter(viewModel.items)
        // This is the new adapter holding viewModel.items, not the placeholder from the field
        // initialiser.
        contentView.fragment_bottom_sheet_select_input_module_channels_list.adapter = adapter
    }

    // endregion === BottomSheetDialogFragment implementation -------------------------------------------------------------------


    // region === Companion ----------------------------------------------------------------------

    companion object {
        val TAG: String = toString()

        /**
         * titleResId and selected default to null; all four values go straight into the view
         * model.
         */
        fun newInstance(titleResId: Int? = null, selected: InputModuleInputChannelModel? = null, inputChannels: List<InputModuleInputChannelModel>, listener: SelectInputModuleChannelBottomSheetFragmentListener): SelectInputModuleChannelBottomSheetFragment {
            val fragment = SelectInputModuleChannelBottomSheetFragment()
            fragment.viewModel = SelectInputModuleChannelViewModel(titleResId, selected, inputChannels, listener)
            return fragment
        }
    }

    // endregion === Companion -------------------------------------------------------------------------------------------------
}
