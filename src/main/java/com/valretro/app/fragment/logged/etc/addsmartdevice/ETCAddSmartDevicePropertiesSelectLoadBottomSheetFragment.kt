/*
 * Shows a bottom sheet listing high-level measurements to pick from, with an optional active one,
 * and reports the choice to a coordinator. newInstance stores the list, the active item and the
 * coordinator on the new instance. setupDialog inflates the layout, builds the view model from
 * those fields and puts the view model's items into a RecyclerView adapter. The coordinator is
 * given to the view model as its listener, so it receives the selection from there. The sheet
 * dismisses itself on each pause.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.etc.add.SelectHighLevelMeasurementViewModel

class ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment() : BaseBottomSheetDialogFragment() {

    // *********************************************************************************************
    // region Companion Objects
    // *********************************************************************************************

    companion object {
        /**
         * TAG is whatever the companion object's toString() returns, not a fixed literal.
         */
        val TAG: String = toString()

        /**
         * These fields are set as plain properties. setupDialog reads all three, so it needs
         * newInstance to have filled them, or the lateinit reads throw.
         */
        fun newInstance(highLevelMeasurements: List<InfinityHighLevelMeasurementModel>, activeHighLevelMeasurement: InfinityHighLevelMeasurementModel? = null, coordinator:
        ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator): ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment {
            val fragment = ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment()
            fragment.highLevelMeasurements = highLevelMeasurements
            fragment.activeHighLevelMeasurement = activeHighLevelMeasurement
            fragment.coordinator = coordinator

            return fragment
        }
    }

    // endregion


    // *********************************************************************************************
    // region Variables
    // *********************************************************************************************
    private lateinit var viewModel: SelectHighLevelMeasurementViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Starts as an empty adapter and is replaced in setupDialog once the view model's items exist.
     */
    private var adapter = GeneralListItemAdapter()

    private lateinit var highLevelMeasurements: List<InfinityHighLevelMeasurementModel>
    private var activeHighLevelMeasurement: InfinityHighLevelMeasurementModel? = null
    private lateinit var coordinator: ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator

    // endregion


    // *********************************************************************************************
    // region Overridden Functions
    // *********************************************************************************************

    override fun onPause() {
        super.onPause()
        // Dismissing on every pause keeps the sheet from staying open after its host leaves the
        // foreground.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        // Inflated without a parent, because setContentView on the next line attaches it to the
        // dialog.
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_high_level_measurement, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity)

        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_high_level_measurment_list).layoutManager = linearLayoutManager
        // A null activeHighLevelMeasurement is passed through unchanged. The coordinator acts as
        // the listener for selections.
        viewModel = SelectHighLevelMeasurementViewModel(context = context, activeHighLevelMeasurement = activeHighLevelMeasurement, listener = coordinator, values = highLevelMeasurements)
        // The adapter is built from the view model's items, so setupDialog has to create the view
        // model before the adapter.
        adapter = GeneralListItemAdapter(viewModel.items)

        contentView.findViewById<RecyclerView>(R.id.fragment_bottom_sheet_select_high_level_measurment_list).adapter = adapter
    }

    // endregion
}
