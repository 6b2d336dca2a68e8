/*
 * Turns a list of input module channel states into rows for a selection sheet: an optional header,
 * then one selectable row per state. A row's selected flag comes from comparing states rather than
 * ids, and tapping a row hands that value to listener.onUpdate.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import androidx.annotation.StringRes
import com.valretro.app.fragment.logged.automation.add.`when`.SelectInputModuleStateBottomSheetFragmentListener
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelStateModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectInputModuleStateViewModel(
    @StringRes titleResId: Int? = null,
    selected: InputModuleInputChannelStateModel? = null,
    values: List<InputModuleInputChannelStateModel>,
    listener: SelectInputModuleStateBottomSheetFragmentListener
) {

    // variables
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    // life cycle
    init {
        // With no title resource there is no header, and the rows start with the first state.
        if (titleResId != null) {
            items.add(
                GeneralHeaderItemViewModel(
                    titleResId = titleResId
                )
            )
        }

        for (value in values) {
            // A row is marked selected when its state equals the selected state. Values with equal
            // states are all marked, and a null selected compares each state against null. Tapping
            // a row sends that value to listener.onUpdate.
            val item = GeneralSelectionItemViewModel(
                title = value.name,
                selected = (value.state == selected?.state),
                method = { listener.onUpdate(value) }
            )
            // Rows keep the order of values, and nothing else from the constructor arguments is
            // stored.
            items.add(item)
        }
    }

}
