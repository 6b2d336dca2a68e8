/*
 * Turns a list of input module channels into rows for a selection sheet: an optional header, then
 * one selectable row per channel in the given order. A row is marked selected when its id equals
 * the selected channel's id, and tapping it passes that channel to listener.onUpdate. The
 * constructor arguments are not kept as properties; only items outlives init.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import androidx.annotation.StringRes
import com.valretro.app.fragment.logged.automation.add.`when`.SelectInputModuleChannelBottomSheetFragmentListener
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectInputModuleChannelViewModel(
    @StringRes titleResId: Int? = null,
    selected: InputModuleInputChannelModel? = null,
    values: List<InputModuleInputChannelModel>,
    listener: SelectInputModuleChannelBottomSheetFragmentListener
) {

    // variables
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    // life cycle
    init {
        // The header row is added only when a title resource is supplied, so the first channel row
        // is at index 0 or 1.
        if (titleResId != null) {
            items.add(
                GeneralHeaderItemViewModel(
                    titleResId = titleResId
                )
            )
        }

        for (value in values) {
            // Selection is decided by id equality alone. If several channels share the selected
            // id, each of them is marked. When selected is null, every id is compared against
            // null.
            val item = GeneralSelectionItemViewModel(
                title = value.name,
                selected = (value.id == selected?.id),
                method = { listener.onUpdate(value) }
            )
            items.add(item)
        }
    }

}
