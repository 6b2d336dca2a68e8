/*
 * Bottom sheet for picking one integer from a list. newInstance sets public properties.
 * setupDialog turns them into a SelectIntViewModel and shows its items in a RecyclerView. The view
 * model gets both titleResId and title, and the coordinator receives the chosen number.
 */
package com.valretro.app.fragment.base.bottomsheet

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.viewmodel.base.bottomsheet.SelectIntViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select.view.*

class SelectIntBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var adapter: GeneralListItemAdapter

    // Starts empty, so a sheet created without values shows an empty list rather than failing.
    var values = emptyList<Int>()
    var coordinator: SelectIntBottomSheetFragmentNavigationCoordinator? = null
    var sortAlphabetic:Boolean = true

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewModel: SelectIntViewModel
    var titleResId: Int? = null
    // This is a free-text title. It is saved and restored alongside titleResId by the state saver.
    var title: String? = null

    // Pausing closes the sheet.
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // values and coordinator are not saved. After recreation the list is empty and the
        // coordinator is null, unless they are set again.
        viewModel =
            SelectIntViewModel(
                titleResId,
                title,
                values,
                coordinator
            )

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity)

        contentView.fragment_bottom_sheet_select_list.layoutManager = linearLayoutManager

        adapter = GeneralListItemAdapter(viewModel.items)

        contentView.fragment_bottom_sheet_select_list.adapter = adapter
    }

    companion object {
        val TAG get() = toString()

        /**
         * All arguments except values have defaults, so callers usually give them by name.
         */
        fun newInstance(
            titleResId: Int? = null,
            title: String? = null,
            values: List<Int>,
            sortAlphabetic:Boolean = true,
            coordinator: SelectIntBottomSheetFragmentNavigationCoordinator? = null
        ) = SelectIntBottomSheetFragment().apply {
            this.titleResId = titleResId
            this.title = title
            this.coordinator = coordinator
            this.values = values
            this.sortAlphabetic = sortAlphabetic
        }
    }
}
