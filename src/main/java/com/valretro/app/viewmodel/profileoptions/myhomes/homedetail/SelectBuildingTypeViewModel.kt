/*
 * Builds the rows of a building-type picker: a header row, then one row per building type in the
 * order given. Tapping a row hands the chosen type to the listener.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail

import androidx.annotation.StringRes
import com.valretro.app.fragment.logged.profileoptions.homes.SelectBuildingTypeBottomSheetFragmentListener
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class SelectBuildingTypeViewModel(@StringRes titleResId: Int? = null,
                                  values: List<ServiceLocationBuildingTypeEnumModel>,
                                  listener: SelectBuildingTypeBottomSheetFragmentListener? = null) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // The header and the options all sit inside this check, so a null titleResId leaves items
        // empty whatever values holds.
        if (titleResId != null) {
            items.add(
                    GeneralHeaderItemViewModel(
                            titleResId = titleResId
                    )
            )
            values.forEach {
                // Each row's lambda captures its own building type. With no listener, tapping an
                // option does nothing.
                items.add(
                        GeneralItemViewModel(
                                titleResId = it.titleResId,
                                iconResId = it.iconResId,
                                method = { listener?.onUpdate(it) }
                        )
                )
            }
        }
    }
}
