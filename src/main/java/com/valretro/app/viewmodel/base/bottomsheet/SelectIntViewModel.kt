/*
 * Builds the rows for a bottom sheet that picks an integer: headers first, then one row per value
 * in the given order. Each row is labelled with the number's decimal text and has no icon or tint.
 */
package com.valretro.app.viewmodel.base.bottomsheet

import com.valretro.app.fragment.base.bottomsheet.SelectIntBottomSheetFragmentNavigationCoordinator
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.SelectBottomSheetItemViewModel

class SelectIntViewModel (
    titleResId: Int? = null,
    title: String? = null,
    values: List<Int>,
    coordinator: SelectIntBottomSheetFragmentNavigationCoordinator? = null
) {

    var items = ArrayList<GeneralItemViewModel>()

    init {
        // Add Header on top
        titleResId?.let {
            // When both titleResId and title are given, two headers are added, with the resource
            // one first.
            items.add(GeneralHeaderItemViewModel(titleResId))
        }

        title?.let {
            items.add(GeneralHeaderItemViewModel(null, title))
        }

        // Loop all models
        for (model: Int in values) {

            items.add(
                SelectBottomSheetItemViewModel(
                    model.toString(),
                    null,
                    null,
                    {
                        // With no coordinator the tap does nothing; otherwise the row's number is
                        // passed back, for example 5 for the row shown as "5".
                        coordinator?.onUpdate(model)
                    }
                )
            )
        }
    }

}
