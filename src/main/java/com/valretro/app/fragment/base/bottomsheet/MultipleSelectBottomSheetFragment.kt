/*
 * Bottom sheet for choosing several values of one enum, with a confirm button. newInstance builds
 * the MultipleSelectViewModel and links it to the fragment. setupDialog then fills a RecyclerView
 * from the view model's items. The button sends the current selection to the listener.
 */
package com.valretro.app.fragment.base.bottomsheet

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.base.bottomsheet.MultipleSelectViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_with_button.view.*

class MultipleSelectBottomSheetFragment<E> :
    BaseBottomSheetDialogFragment() where E : Enum<E>, E : SelectEnumModelInterface {

    private lateinit var adapter: GeneralListItemAdapter

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewModel: MultipleSelectViewModel<E>

    // Pausing closes the sheet, so it is not shown again after the host resumes.
    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_with_button, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity)

        contentView.fragment_bottom_sheet_select_with_button_list.layoutManager = linearLayoutManager

        // newInstance is the only place that assigns viewModel, so a fragment made any other way
        // fails here because the lateinit is not initialised.
        adapter = GeneralListItemAdapter(viewModel.items)
        contentView.fragment_bottom_sheet_select_with_button_list.adapter = adapter

        contentView.fragment_bottom_sheet_select_with_button_button.setOnClickListener {
            // methodDone may be null, in which case the button does nothing.
            viewModel.methodDone?.invoke()
        }
    }

    companion object {
        /**
         * Computed on each read from the companion object's toString().
         */
        val TAG get() = toString()

        fun <E> newInstance(
            titleResId: Int? = null,
            selected: ArrayList<E>,
            values: Array<E>,
            listener: MultipleSelectBottomSheetFragmentListener<E>
        ): MultipleSelectBottomSheetFragment<E> where E : Enum<E>, E : SelectEnumModelInterface =
            MultipleSelectBottomSheetFragment<E>().apply {
                // The lambdas use this fragment's properties. methodAdd refreshes the whole list,
                // but adapter is set only in setupDialog, so calling it before then throws.
                // methodDone gives the listener viewModel.selected, which was seeded from the
                // selected argument.
                viewModel = MultipleSelectViewModel(
                    selected,
                    titleResId,
                    values,
                    methodAdd = { adapter.notifyDataSetChanged() },
                    methodDone = { listener.onUpdate(viewModel.selected) }
                )
            }
    }

}
