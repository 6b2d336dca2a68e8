/*
 * Builds the rows for a bottom sheet where the user picks one measurement. An optional header row
 * comes first, then one selection row for each value. Tapping a row hands that value to the
 * listener.
 */
package com.valretro.app.viewmodel.automation.add.`when`

import androidx.annotation.StringRes

import com.valretro.app.fragment.logged.automation.add.`when`.SelectLoadBottomSheetFragmentListener
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectLoadBottomSheetViewModel(
    @StringRes titleResId: Int? = null,
    selected: InfinityHighLevelMeasurementModel? = null,
    values: List<InfinityHighLevelMeasurementModel>,
    listener: SelectLoadBottomSheetFragmentListener
) {

    var items = arrayListOf<GeneralItemViewModel>().apply {

        // title
        titleResId?.let { add(GeneralHeaderItemViewModel(it)) }

        // values
        values.asSequence()
            .map {
                // The selected flag is matched by id, not by object equality. With no selected
                // value, each id is compared against null.
                GeneralSelectionItemViewModel(
                    title = it.name,
                    iconResId = it.getIconResId(),
                    selected = it.id == selected?.id,
                    method = { listener.onUpdate(it) })
            }
            .forEach { add(it) }
    }
}
