/*
 * Shows a bottom sheet listing input module channel states to choose from. newInstance puts the
 * title, the current selection, the choices and the listener into a
 * SelectInputModuleStateViewModel. setupDialog later inflates the sheet and shows that view
 * model's items in a vertical list through GeneralListItemAdapter. The view model is set only by
 * newInstance, so the fragment must be built through it.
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
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelStateModel
import com.valretro.app.viewmodel.automation.add.`when`.SelectInputModuleStateViewModel

class SelectInputModuleStateBottomSheetFragment : BaseBottomSheetDialogFragment() {

    private lateinit var viewModel: SelectInputModuleStateViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    companion object {
        // Taken from the companion object's own toString rather than a fixed literal.
        val TAG: String = toString()

        fun newInstance(titleResId: Int? = null, selected: InputModuleInputChannelStateModel? = null, states: List<InputModuleInputChannelStateModel>, listener: SelectInputModuleStateBottomSheetFragmentListener) = SelectInputModuleStateBottomSheetFragment().apply {
            viewModel = SelectInputModuleStateViewModel(titleResId, selected, states, listener)
        }
    }

    override fun onPause() {
        super.onPause()
        // The sheet closes whenever the fragment pauses, for example when the app goes to
        // background, so it is not shown again on return.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_input_module_states, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity as Context)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_input_module_states_list).layoutManager = linearLayoutManager

        // Replaces the empty adapter made at construction with one over the view model's items.
        adapter = GeneralListItemAdapter(viewModel.items)
        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_input_module_states_list).adapter = adapter
    }

}
