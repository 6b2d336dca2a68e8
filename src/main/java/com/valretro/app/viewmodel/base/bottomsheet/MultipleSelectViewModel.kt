/*
 * Builds the rows for a multiple-choice bottom sheet: an optional header, then one checkbox row
 * per enum value that has a title resource, checked when that value is in selected. Tapping a row
 * toggles the value in the caller's selected list. It then rebuilds every row so the checked
 * states match and calls methodAdd.
 */
package com.valretro.app.viewmodel.base.bottomsheet

import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.base.GeneralCheckboxItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class MultipleSelectViewModel<E> (
    val selected: ArrayList<E>,
    val titleResId: Int? = null,
    val values: Array<E>,
    val methodAdd: (() -> Unit)? = null,
    val methodDone: (() -> Unit)?
) where E : Enum<E>, E : SelectEnumModelInterface {

    /**
     * Filled in place by refreshItems, so the same list instance is cleared and refilled on each
     * toggle.
     */
    var items = ArrayList<GeneralItemViewModel>()

    init {
        refreshItems()
    }

    private fun refreshItems() {
        // Clear item list
        items.clear()
        // Add Header on top
        if (titleResId != null) {
            items.add(GeneralHeaderItemViewModel(titleResId))
        }


        // Loop all models
        for (model: E in values) {
            // Only models with a title resource are listed
            model.titleResId?.let {
                items.add(
                    GeneralCheckboxItemViewModel(
                        null,
                        it,
                        selected.contains(model),
                        {
                            // remove drops only one occurrence, so a value listed twice in
                            // selected stays checked after one tap.
                            if (selected.contains(model)) {
                                selected.remove(model)
                            }
                            else {
                                selected.add(model)
                            }

                            refreshItems()
                            methodAdd?.invoke()
                        }
                    )
                )
            }
        }
    }

}
