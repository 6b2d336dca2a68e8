/*
 * Receives the chosen currency, which may be null, so implementers must handle that case.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import com.valretro.app.model.CurrencyModel

interface SelectCurrencyBottomSheetFragmentListener {
    fun onUpdate(selected: CurrencyModel?)
}
