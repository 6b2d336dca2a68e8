/*
 * Bottom sheet for picking one value of an enum. newInstance stores the arguments in plain
 * properties. setupDialog builds a SelectViewModel from them, together with the context, and shows
 * its items in a RecyclerView. The coordinator is handed to the view model, which receives the
 * choice.
 */
package com.valretro.app.fragment.base.bottomsheet

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.base.bottomsheet.SelectViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select.view.*

class SelectBottomSheetFragment<E> : BaseBottomSheetDialogFragment() where E : Enum<E>, E : SelectEnumModelInterface {

    private lateinit var adapter: GeneralListItemAdapter

    // This can be null, and it is not written by the state saver, so after recreation it stays
    // null unless it is set again.
    var coordinator: SelectBottomSheetFragmentNavigationCoordinator<E>? = null

    // This must be set before setupDialog, either by newInstance or by the state saver's restore.
    // Otherwise the lateinit read throws.
    lateinit var values: Array<E>
    private lateinit var linearLayoutManager: LinearLayoutManager

    private lateinit var viewModel: SelectViewModel<E>
    var titleResId: Int? = null

    // Defaults to true, and it is passed through to SelectViewModel unchanged.
    var sortAlphabetic: Boolean = true

    // The sheet is closed on pause rather than kept across the host going to the background.
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // The view model is built on each setupDialog call from the current property values, so
        // any changes made after newInstance are picked up here.
        viewModel =
            SelectViewModel(
                titleResId,
                values,
                coordinator,
                context,
                sortAlphabetic=sortAlphabetic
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

        fun <E> newInstance(
            titleResId: Int? = null,
            values: Array<E>,
            sortAlphabetic: Boolean = true,
            coordinator: SelectBottomSheetFragmentNavigationCoordinator<E>? = null
        ): SelectBottomSheetFragment<E> where E : Enum<E>, E : SelectEnumModelInterface =
            SelectBottomSheetFragment<E>().apply {
                this.coordinator = coordinator
                this.values = values
                this.titleResId = titleResId
                this.sortAlphabetic = sortAlphabetic
            }
    }
}
