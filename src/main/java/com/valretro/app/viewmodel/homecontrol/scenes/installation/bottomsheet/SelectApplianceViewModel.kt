/*
 * Builds the rows for an appliance picker list: an optional header row first, then one tappable
 * row per appliance that hands its model to the listener.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet

import androidx.annotation.StringRes
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectApplianceBottomSheetFragmentListener
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class SelectApplianceViewModel(@StringRes titleResId: Int? = null, values: List<ApplianceModel>, listener: SelectApplianceBottomSheetFragmentListener? = null) {
    var items = ArrayList<GeneralItemViewModel>()

    init {
        if (titleResId != null) {
            items.add(GeneralHeaderItemViewModel(titleResId))
        }
        // Rows come out sorted by name, and each click lambda captures its own model; with a null
        // listener, a tap does nothing.
        values.sortedBy { it.name }.forEach { model ->
            items.add(
                GeneralItemViewModel(
                    title = model.name,
                    iconResId = model.type?.iconResId,
                    method = { listener?.onUpdate(model) }
                )
            )
        }
    }
}
