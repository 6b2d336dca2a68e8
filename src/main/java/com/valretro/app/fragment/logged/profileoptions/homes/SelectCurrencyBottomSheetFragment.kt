/*
 * Shows a bottom sheet that lists currencies for selection. The optional title, the currencies and
 * the listener are packed into a SelectCurrencyViewModel at creation, and that view model provides
 * the list items. setupDialog sets the inflated layout as the dialog content and attaches a
 * LinearLayoutManager and an adapter to the list. Pausing always dismisses the sheet.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.app.Dialog
import android.view.View

import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.fragment.base.bottomsheet.BaseBottomSheetDialogFragment
import com.valretro.app.model.CurrencyModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.SelectCurrencyViewModel
import kotlinx.android.synthetic.main.fragment_bottom_sheet_select_currency.view.*

class SelectCurrencyBottomSheetFragment : BaseBottomSheetDialogFragment() {

    companion object {

        val TAG = toString()

        /**
         * Inputs are held only in `viewModel`, not in fragment arguments; titleResId may be
         * omitted and defaults to null.
         */
        fun newInstance(
                @StringRes titleResId: Int? = null,
                currencies: List<CurrencyModel>,
                listener: SelectCurrencyBottomSheetFragmentListener
        ): SelectCurrencyBottomSheetFragment {
            return SelectCurrencyBottomSheetFragment().apply {
                this.viewModel = SelectCurrencyViewModel(
                        titleResId,
                        currencies,
                        listener
                )
            }
        }
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var viewModel: SelectCurrencyViewModel
    // Replaced in setupDialog by an adapter built from the view model's items.
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onPause() {
        super.onPause()

        // `viewModel` is lateinit and set only by newInstance, so the sheet is dismissed on pause
        // rather than kept around to be restored.
        dismiss()
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // Inflated with no parent, so the root's XML layout params are ignored.
        val contentView = View.inflate(context, R.layout.fragment_bottom_sheet_select_currency, null)

        dialog.setContentView(contentView)

        linearLayoutManager = LinearLayoutManager(activity)
        contentView.fragment_bottom_sheet_select_currency_list.apply {
            layoutManager = linearLayoutManager
        }

        adapter = GeneralListItemAdapter(items = viewModel.items)
        contentView.fragment_bottom_sheet_select_currency_list.adapter = adapter
    }

}
