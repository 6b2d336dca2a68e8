/*
 * Builds the rows of a list of holiday sets to choose from: an optional header when titleResId is
 * given, then one row per set. Tapping a row calls listener.onUpdate with that set, and does
 * nothing when no listener was passed.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays

import com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays.SelectHolidaySetBottomSheetFragmentListener
import com.valretro.app.model.tariffs.HolidaySetModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class SelectHolidaySetViewModel(
        titleResId: Int? = null,
        values: List<HolidaySetModel>,
        listener: SelectHolidaySetBottomSheetFragmentListener? = null
) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        titleResId?.let {
            GeneralHeaderItemViewModel(
                titleResId = it
            ).also { vm -> items.add(vm) }
        }

        // sortedBy returns a sorted copy, so values keeps its order; the sort is stable, so sets
        // with equal names stay in input order.
        values.sortedBy { it.name }.forEach { model ->
            items.add(
                GeneralItemViewModel(
                    title = model.name,
                    method = { listener?.onUpdate(model) }
                )
            )
        }
    }
}
