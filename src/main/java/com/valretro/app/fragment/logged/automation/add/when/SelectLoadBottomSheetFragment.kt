/*
 * Shows a bottom sheet listing load measurements to choose from. newInstance passes the title, the
 * preselected measurement, the choices and the listener to a SelectLoadBottomSheetViewModel.
 * setupDialog inflates the layout and shows that view model's items in a vertical list via
 * GeneralListItemAdapter. If the fragment is created any other way, the view model is unset when
 * the dialog is set up.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.app.Dialog
import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.automation.add.`when`.SelectLoadBottomSheetViewModel

class SelectLoadBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var viewModel: SelectLoadBottomSheetViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    companion object {
        // Comes from the companion object's toString, not a literal name.
        val TAG: String = toString()

        fun newInstance(titleResId: Int? = null, selected: InfinityHighLevelMeasurementModel? = null, measurements: List<InfinityHighLevelMeasurementModel>, listener: SelectLoadBottomSheetFragmentListener) = SelectLoadBottomSheetFragment().apply {
            viewModel = SelectLoadBottomSheetViewModel(titleResId, selected, measurements, listener)
        }
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on pause keeps the sheet from showing again after the host resumes.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_load, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity as Context)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_load_list).layoutManager = linearLayoutManager

        // Swaps the placeholder empty adapter for one backed by the view model's items.
        adapter = GeneralListItemAdapter(viewModel.items)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_load_list).adapter = adapter
    }

}
