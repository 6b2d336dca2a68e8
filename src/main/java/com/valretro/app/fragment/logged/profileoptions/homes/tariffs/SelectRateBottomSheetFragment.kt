/*
 * A bottom sheet that lists rates for the user to pick from. newInstance wraps the optional title,
 * the rates and the listener in a SelectRateViewModel. setupDialog inflates the layout and fills a
 * new adapter with the view model's items. The sheet dismisses itself whenever it is paused.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.app.Dialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.SelectRateViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_rates.view.*

class SelectRateBottomSheetFragment : BaseBottomSheetDialogFragment() {

    // Set only in newInstance. A fragment created any other way, including a system recreation,
    // reaches setupDialog with this uninitialized and throws.
    private lateinit var viewModel: SelectRateViewModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    companion object {
        val TAG: String = this.toString()

        fun newInstance(titleResId: Int? = null, rates: List<RateModel>, listener: SelectRateBottomSheetFragmentListener): SelectRateBottomSheetFragment {
            val fragment = SelectRateBottomSheetFragment()
            fragment.viewModel = SelectRateViewModel(titleResId, rates, listener)

            return fragment
        }
    }

    override fun onPause() {
        super.onPause()
        // Closing on every pause means the sheet never stays behind while the screen is in the
        // background. The listener held by its view model is not saved anywhere by this class.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_rates, null)
        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity)
        contentView.fragment_bottom_sheet_select_rates_list.setLayoutManager(linearLayoutManager)

        // This replaces the default empty adapter with one holding the view model's items.
        adapter = GeneralListItemAdapter(viewModel.items)
        contentView.fragment_bottom_sheet_select_rates_list.setAdapter(adapter)
    }
}
