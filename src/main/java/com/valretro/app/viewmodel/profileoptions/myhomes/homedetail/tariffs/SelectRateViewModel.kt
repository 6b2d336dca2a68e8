/*
 * Builds the rows of a rate picker. A header row comes first if a title resource is given, then
 * one row per rate in input order, labelled with its name and tinted by its color. Tapping a row
 * passes that rate to the listener, and does nothing if there is no listener.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.SelectRateBottomSheetFragmentListener
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class SelectRateViewModel(
    titleResId: Int? = null,
    values: List<RateModel>,
    listener: SelectRateBottomSheetFragmentListener? = null
) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {

        titleResId?.let {
            items.add(
                GeneralHeaderItemViewModel(
                    titleResId = it
                )
            )
        }
        // Each lambda captures its own rate, so every row reports the rate it shows.
        values.forEach {
            items.add(
                GeneralItemViewModel(
                    title = it.name,
                    iconResId = R.drawable.rate_color_square,
                    tintResId = it.color?.tintColorResId,
                    method = {
                        listener?.onUpdate(it)
                    }
                )
            )
        }
    }

}
