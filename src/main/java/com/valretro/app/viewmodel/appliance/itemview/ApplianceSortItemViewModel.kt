/*
 * Header row whose title follows the current sort mode.
 */
package com.valretro.app.viewmodel.appliance.itemview

import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel

class ApplianceSortItemViewModel(var currentSortMode: ApplianceSortModeEnumViewModel, override var method: (() -> Unit)? = null) : GeneralHeaderItemViewModel() {
    /**
     * The title is read on each access, so changing currentSortMode relabels the header.
     */
    override val titleResId: Int?
        get() = currentSortMode.titleResId
}
