/*
 * Shows a bottom sheet listing possible automation actions. The list comes from a view model that
 * newInstance builds from the title, current selection, actions, state action type and listener.
 * The fragment never calls the listener itself; the listener is handed only to the view model.
 * setupDialog reads viewModel.items, so the fragment must be created through newInstance. A
 * directly constructed instance leaves the lateinit viewModel unset, and that read throws.
 */
package com.valretro.app.fragment.logged.automation.add

import android.app.Dialog
import android.view.View
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.fragment.logged.automation.add.addAction.StateActionTypeEnumModel
import com.valretro.app.model.automation.AutomationActionModel
import com.valretro.app.model.automation.AutomationPossibleActionModel
import com.valretro.app.viewmodel.automation.add.SelectAutomationPossibleActionsViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_automation_possible_actions.view.*

class SelectAutomationPossibleActionsBottomSheetFragment : BaseBottomSheetDialogFragment() {
    //Attributes
    private var adapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: androidx.recyclerview.widget.LinearLayoutManager
    private lateinit var viewModel: SelectAutomationPossibleActionsViewModel

    //Override methods
    override fun onPause() {
        super.onPause()

        // Dismisses on every pause, so the sheet does not stay open while the host is in the
        // background.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // The view is inflated with a null parent because the dialog, not a container, holds it.
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_automation_possible_actions, null)
        dialog.setContentView(contentView)

        linearLayoutManager = androidx.recyclerview.widget.LinearLayoutManager(activity)
        contentView.fragment_bottom_sheet_select_automation_possible_actions_list.layoutManager = linearLayoutManager

        // Replaces the empty adapter made at declaration with one built over the view model's
        // items.
        adapter = GeneralListItemAdapter(viewModel.items)
        contentView.fragment_bottom_sheet_select_automation_possible_actions_list.adapter = adapter
    }

    //Companion
    companion object {
        /**
         * Naming the class here refers to its companion object, so the tag is that object's
         * default string form.
         */
        val TAG = SelectAutomationPossibleActionsBottomSheetFragment.toString()

        fun newInstance(titleResId: Int? = null, selected: AutomationActionModel? = null, actions: List<AutomationPossibleActionModel>, stateActionType: StateActionTypeEnumModel, listener: SelectAutomationPossibleActionsBottomSheetFragmentListener): SelectAutomationPossibleActionsBottomSheetFragment {
            val fragment = SelectAutomationPossibleActionsBottomSheetFragment()

            // The view model is only ever set here, never in a lifecycle method.
            fragment.viewModel = SelectAutomationPossibleActionsViewModel(titleResId, selected, actions, stateActionType, listener)

            return fragment
        }
    }
}
