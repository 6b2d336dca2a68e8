/*
 * Bottom sheet that lists the values of an enum for the user to pick one, optionally sorted
 * alphabetically. newInstance only stores the title, values, sort flag and coordinator in fields.
 * setupDialog then builds the view model from those fields, inflates the layout and attaches a
 * list adapter over the view model's items. The pick is reported through the coordinator handed to
 * the view model.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.app.Dialog
import android.content.Context
import android.view.View

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet.SelectViewModel

import kotlinx.android.synthetic.main.fragment_bottom_sheet_select.view.*

class SelectBottomSheetFragment<E> : BottomSheetDialogFragment() where E : Enum<E>, E : SelectEnumModelInterface {

    companion object {
        fun <E> newInstance(@StringRes titleResId: Int? = null,
                            values: Array<E>,
                            sortAlphabetic: Boolean = true,
                            coordinator: SelectBottomSheetFragmentNavigationCoordinator<E>? = null):
            SelectBottomSheetFragment<E> where E : Enum<E>, E : SelectEnumModelInterface =
            SelectBottomSheetFragment<E>().apply {
                this.coordinator = coordinator
                this.values = values
                this.titleResId = titleResId
                this.sortAlphabetic = sortAlphabetic
            }

        val TAG: String
            get() = SelectBottomSheetFragment.toString()
    }

    // Marked with @State so the android-state library can save it with the instance state; values
    // must be set before setupDialog reads it.
    @State
    lateinit var values: Array<E>

    @State
    var titleResId: Int? = null

    // Unlike values and titleResId, the sort flag and the coordinator carry no @State mark.
    var sortAlphabetic: Boolean = true

    var coordinator: SelectBottomSheetFragmentNavigationCoordinator<E>? = null

    private lateinit var viewModel: SelectViewModel<E>
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: GeneralListItemAdapter

    // The view model is rebuilt from the fields each time the dialog is set up, so changes to
    // those fields take effect only on the next setup.
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        viewModel = SelectViewModel(
            titleResId = titleResId,
            values = values,
            coordinator = coordinator,
            context = context,
            sortAlphabetic = sortAlphabetic
        )

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity as Context)

        contentView.fragment_bottom_sheet_select_list.layoutManager = linearLayoutManager

        adapter = GeneralListItemAdapter(viewModel.items)

        contentView.fragment_bottom_sheet_select_list.adapter = adapter
    }

    // Pausing dismisses the sheet, as in MultipleSelectBottomSheetFragment.
    override fun onPause() {
        super.onPause()

        dismiss()
    }
}
