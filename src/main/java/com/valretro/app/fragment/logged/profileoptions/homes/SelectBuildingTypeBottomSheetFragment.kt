/*
 * Shows a bottom sheet listing building types to pick from. newInstance wraps the optional title,
 * the types and the listener in a SelectBuildingTypeViewModel, which supplies the list items.
 * setupDialog inflates the layout, makes it the dialog's content and fills a vertical RecyclerView
 * with those items. The sheet dismisses itself whenever it is paused.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.app.Dialog
import android.view.View

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.SelectBuildingTypeViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_building_type.view.*

class SelectBuildingTypeBottomSheetFragment : BaseBottomSheetDialogFragment() {

    companion object {

        val TAG = toString()

        /**
         * All inputs live only in the `viewModel` field, not in fragment arguments; titleResId
         * defaults to null.
         */
        fun newInstance(
                @StringRes titleResId: Int? = null,
                buildingTypes: List<ServiceLocationBuildingTypeEnumModel>,
                listener: SelectBuildingTypeBottomSheetFragmentListener
        ): SelectBuildingTypeBottomSheetFragment {
            return SelectBuildingTypeBottomSheetFragment().apply {
                this.viewModel = SelectBuildingTypeViewModel(
                        titleResId,
                        buildingTypes,
                        listener
                )
            }
        }
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewModel: SelectBuildingTypeViewModel
    // Starts as an empty adapter and is replaced in setupDialog once the view model's items are
    // available.
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onPause() {
        super.onPause()

        // A system-recreated instance is built through the no-argument constructor and never gets
        // `viewModel` set. Dismissing on pause keeps the sheet from living on into such a state.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflating with a null root means the layout root's XML layout params are not applied.
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_building_type, null)

        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity)
        contentView.fragment_bottom_sheet_select_building_types_list.apply {
            layoutManager = linearLayoutManager
        }

        adapter = GeneralListItemAdapter(items = viewModel.items)
        contentView.fragment_bottom_sheet_select_building_types_list.adapter = adapter
    }

}
