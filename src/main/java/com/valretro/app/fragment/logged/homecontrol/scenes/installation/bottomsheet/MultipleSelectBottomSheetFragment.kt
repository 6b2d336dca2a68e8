/*
 * Bottom sheet that lets the user pick several values of an enum from a list and confirm them with
 * a button. newInstance builds the view model with two callbacks: one refreshes the list adapter,
 * and the other passes the view model's selected values to the listener. setupDialog inflates the
 * layout, attaches an adapter over the view model's items and wires the button to the done
 * callback.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.app.Dialog
import android.content.Context
import android.view.View

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet.MultipleSelectViewModel

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_with_button.view.*

class MultipleSelectBottomSheetFragment<E> : BottomSheetDialogFragment() where E : Enum<E>, E : SelectEnumModelInterface {
    companion object {
        fun <E> newInstance(@StringRes titleResId: Int? = null,
                            selected: ArrayList<E>,
                            values: Array<E>,
                            listener: MultipleSelectBottomSheetFragmentListener<E>): MultipleSelectBottomSheetFragment<E> where E : Enum<E>, E : SelectEnumModelInterface =
            MultipleSelectBottomSheetFragment<E>().apply {
                viewModel = MultipleSelectViewModel(
                    selected = selected,
                    values = values,
                    titleResId = titleResId,
                    methodAdd = {
                        adapter.notifyDataSetChanged()
                    },
                    methodDone = { listener.onUpdate(selectedDays = viewModel.selected) }
                )
            }

        val TAG: String
            get() = MultipleSelectBottomSheetFragment.toString()
    }

    private lateinit var viewModel: MultipleSelectViewModel<E>
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: GeneralListItemAdapter

    // viewModel is set only in newInstance, so a fragment built any other way fails when it reads
    // viewModel.items here.
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_with_button, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity as Context)

        contentView.fragment_bottom_sheet_select_with_button_list.layoutManager = linearLayoutManager

        adapter = GeneralListItemAdapter(viewModel.items)

        contentView.fragment_bottom_sheet_select_with_button_list.adapter = adapter

        // Confirming hands the current selection to the listener, and this click handler does not
        // dismiss the sheet itself.
        contentView.fragment_bottom_sheet_select_with_button_button.setOnClickListener {
            viewModel.methodDone?.invoke()
        }
    }

    // The sheet is closed whenever the fragment pauses, for example when the app goes to the
    // background.
    override fun onPause() {
        super.onPause()

        dismiss()
    }
}
