/*
 * Shows a bottom sheet that lists a brand's battery device types and marks the active one.
 * newInstance stores the types, the active type and the coordinator in plain fields. setupDialog
 * then passes them to SelectBatteryCategoryViewModel, with the coordinator as its listener, and
 * fills the list from the view model's items.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.homecontrol.BatteryDeviceType
import com.valretro.app.viewmodel.homecontrol.devices.installation.battery.SelectBatteryCategoryViewModel

class SelectBatteryCategoryBottomSheetFragment : BaseBottomSheetDialogFragment() {
    /**
     * These fields are set only through newInstance and are not saved as state, so the sheet
     * depends on being created through it.
     */
    lateinit private var batteryDeviceTypes: List<BatteryDeviceType>
    private var activeBatteryDeviceType: BatteryDeviceType? = null
    lateinit private var coordinator: SelectBatteryCategoryBottomSheetFragmentNavigationCoordinator

    lateinit private var linearLayoutManager: LinearLayoutManager
    lateinit private var viewModel: SelectBatteryCategoryViewModel
    /**
     * Starts empty and is replaced in setupDialog once the view model has built its items.
     */
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onPause() {
        super.onPause()
        // The sheet closes whenever the fragment pauses, so it never survives the screen leaving
        // the foreground.
        dismiss()
    }

    companion object {
        val TAG = toString()

        fun newInstance(batteryDeviceTypes: List<BatteryDeviceType>, activeBatteryDeviceType: BatteryDeviceType?, coordinator: SelectBatteryCategoryBottomSheetFragmentNavigationCoordinator): SelectBatteryCategoryBottomSheetFragment {
            return SelectBatteryCategoryBottomSheetFragment().apply {
                this.batteryDeviceTypes = batteryDeviceTypes
                this.activeBatteryDeviceType = activeBatteryDeviceType
                this.coordinator = coordinator
            }
        }
    }

    @SuppressLint("InflateParams")
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated without a parent because setContentView attaches it to the dialog; the
        // suppressed lint warning is about that null root.
        val inflatedView = View.inflate(context, R.layout.fragment_bottom_sheet_select_battery_category, null)
        dialog.setContentView(inflatedView)

        linearLayoutManager = LinearLayoutManager(activity)

        inflatedView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_battery_category_list).apply {
            layoutManager = linearLayoutManager
        }
        // The active type lets the view model mark the current selection. The coordinator, as
        // listener, is how a pick leaves this sheet.
        viewModel = SelectBatteryCategoryViewModel(activeBatteryDeviceType = this.activeBatteryDeviceType,
                values = this.batteryDeviceTypes,
                listener = this.coordinator)

        adapter = GeneralListItemAdapter(viewModel.items)
        inflatedView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_battery_category_list).adapter = adapter
    }
}
