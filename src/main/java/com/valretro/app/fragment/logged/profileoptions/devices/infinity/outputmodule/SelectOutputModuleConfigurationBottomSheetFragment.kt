/*
 * Shows a bottom sheet that lists output module configurations for the user to choose from.
 * newInstance builds the fragment and gives it a view model made from the optional title, the
 * current selection, the list of configurations and the listener. setupDialog later inflates the
 * layout and fills the list from that view model's items. Instances must come from newInstance,
 * because viewModel is lateinit and only newInstance assigns it, so setupDialog would throw
 * otherwise. The sheet also dismisses itself whenever the fragment pauses.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.SelectOutputModuleConfigurationViewModel

class SelectOutputModuleConfigurationBottomSheetFragment : BaseBottomSheetDialogFragment() {

    /**
     * life cycle components
     */
    private lateinit var viewModel: SelectOutputModuleConfigurationViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * This adapter starts empty. setupDialog replaces it with one built from viewModel.items
     * before attaching it to the list.
     */
    private var adapter = GeneralListItemAdapter()

    /**
     * Any pause, such as the app going to the background, closes the sheet, so it is never still
     * open when the user comes back.
     */
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    /**
     * The layout is inflated with a null parent because dialog.setContentView attaches it
     * afterwards, and the lint suppression covers that null root.
     */
    @SuppressLint("InflateParams")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        val view = View.inflate(context, R.layout.fragment_bottom_sheet_select_output_module_configurations, null)
        dialog.setContentView(view)
        linearLayoutManager = LinearLayoutManager(activity)
        // Both list lookups use a safe call, so if the layout has no such RecyclerView, the layout
        // manager and adapter are silently never set.
        view.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_configurations_list)?.layoutManager =
            linearLayoutManager
        // Reading viewModel here is why the fragment must be created through newInstance first.
        adapter = GeneralListItemAdapter(viewModel.items)
        view.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_configurations_list)?.adapter = adapter
    }

    /**
     * companion object
     */
    companion object {
        /**
         * titleResId and selected may be left null. All four values go into the view model, which
         * keeps the listener that receives onUpdate.
         */
        fun newInstance(titleResId: Int? = null,
                        selected: OutputModuleConfigurationModel? = null,
                        configurations: List<OutputModuleConfigurationModel>,
                        listener: SelectOutputModuleConfigurationBottomSheetFragmentListener):
                SelectOutputModuleConfigurationBottomSheetFragment {
            val fragment = SelectOutputModuleConfigurationBottomSheetFragment()
            fragment.viewModel =
                SelectOutputModuleConfigurationViewModel(titleResId,
                    selected,
                    configurations,
                    listener)
            return fragment
        }

        /**
         * The tag is the companion object's default toString, which is its class name plus an
         * identity hash, not a fixed constant.
         */
        val TAG: String = this.toString()
    }
}
