/*
 * Builds the rows of a currency picker: a header row, then one row per currency sorted by display
 * name. Tapping a row passes that currency to the listener.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail

import androidx.annotation.StringRes
import com.valretro.app.fragment.logged.profileoptions.homes.SelectCurrencyBottomSheetFragmentListener
import com.valretro.app.model.CurrencyModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class SelectCurrencyViewModel(@StringRes titleResId: Int? = null,
                              currencies: List<CurrencyModel>,
                              listener: SelectCurrencyBottomSheetFragmentListener? = null) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // As in the building-type picker, a null titleResId adds no rows at all, not even the
        // currency options.
        if (titleResId != null) {
            items.add(
                    GeneralHeaderItemViewModel(
                            titleResId = titleResId
                    )
            )
            // sortedBy returns a new sorted list, so the caller's list keeps its order. A currency
            // with displayName Euro and code EUR shows as Euro (EUR).
            currencies.sortedBy { it.displayName }.forEach {
                items.add(
                        GeneralItemViewModel(
                                title = "${it.displayName} (${it.code})",
                                method = { listener?.onUpdate(it) }
                        )
                )
            }
        }
    }
}
