/*
 * Shows a list of holiday sets inside a bottom sheet dialog. newInstance builds a
 * SelectHolidaySetViewModel from the title, the sets and the listener. setupDialog then inflates
 * the layout and binds the view model's items to a RecyclerView through GeneralListItemAdapter.
 * Because setupDialog reads the lateinit viewModel, the fragment must be created through
 * newInstance. Creating it directly leaves viewModel unset, and setupDialog then throws.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays.SelectHolidaySetViewModel

class SelectSharedHolidaySetBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    private lateinit var viewModel: SelectHolidaySetViewModel
    /**
     * This empty adapter is only a placeholder; setupDialog replaces it with one built from
     * viewModel.items.
     */
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    companion object {
        // The tag is the companion object's default toString, which is the class name plus an
        // identity hash, so it stays fixed only within one process run.
        val TAG: String = SelectSharedHolidaySetBottomSheetFragment.toString()

        fun newInstance(
            titleResId: Int? = null,
            holidaySets: List<HolidaySetModel>,
            listener: SelectHolidaySetBottomSheetFragmentListener
        ): SelectSharedHolidaySetBottomSheetFragment {
            return SelectSharedHolidaySetBottomSheetFragment().apply {
                viewModel = SelectHolidaySetViewModel(titleResId, holidaySets, listener)
            }
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_holiday_sets, null)
        dialog.setContentView(contentView)

        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_holiday_sets_list).layoutManager =
            linearLayoutManager
        adapter = GeneralListItemAdapter(
            viewModel.items
        )
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_holiday_sets_list).adapter = adapter
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on every pause closes the sheet whenever the fragment leaves the foreground,
        // so it never comes back on resume.
        dismiss()
    }
}
