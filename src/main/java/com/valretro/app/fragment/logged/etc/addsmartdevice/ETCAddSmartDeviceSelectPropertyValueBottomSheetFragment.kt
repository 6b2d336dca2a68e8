/*
 * Shows a bottom-sheet dialog with a list of configuration property values. The companion factory
 * stores the title, the values and the listener in plain fields. setupDialog later passes these
 * fields to a view model, and a GeneralListItemAdapter shows the view model's items in a vertical
 * RecyclerView. The fields must be set before the dialog is set up.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.app.Dialog
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.viewmodel.etc.add.ETCAddSmartDeviceSelectPropertyValueViewModel

import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_property_value.view.*

class ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment : BaseBottomSheetDialogFragment() {

    companion object {
        /**
         * Inside the companion object, toString() is the companion's own string form.
         */
        val TAG = toString()

        fun newInstance(titleResId: Int? = null, values: List<ConfigurationPropertyValueModel>, listener: ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener): ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment {
            val fragment = ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment()
            fragment.titleResId = titleResId
            fragment.values = values
            fragment.listener = listener
            return fragment
        }
    }

    var titleResId: Int? = null
    var values: List<ConfigurationPropertyValueModel> = listOf()
    lateinit var listener: ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener

    lateinit var viewModel: ETCAddSmartDeviceSelectPropertyValueViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    // Starts as an empty adapter so the property is never null, then setupDialog replaces it with
    // one bound to the view model's items.
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onPause() {
        super.onPause()
        // Closes the sheet whenever the fragment pauses, so it does not stay open after the user
        // leaves the screen.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Reading the lateinit listener throws UninitializedPropertyAccessException if it was
        // never set, for example when newInstance was bypassed.
        viewModel = ETCAddSmartDeviceSelectPropertyValueViewModel(titleResId, context, values, listener)

        val view = View.inflate(context, R.layout.fragment_bottom_sheet_select_property_value, null)
        dialog.setContentView(view)

        linearLayoutManager = LinearLayoutManager(activity)
        view.fragment_bottom_sheet_select_property_value_list.layoutManager = linearLayoutManager

        adapter = GeneralListItemAdapter(viewModel.items)
        view.fragment_bottom_sheet_select_property_value_list.adapter = adapter
    }
}
