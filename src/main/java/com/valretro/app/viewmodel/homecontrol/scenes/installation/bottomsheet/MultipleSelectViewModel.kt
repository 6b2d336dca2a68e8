/*
 * Builds the rows for a multi-select bottom sheet: an optional header, then one checkbox row for
 * each enum value that has a title resource. Tapping a row adds or removes its value in the
 * caller's `selected` list, which is changed in place. It then rebuilds every row and calls
 * `methodAdd`.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet

import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.base.GeneralCheckboxItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class MultipleSelectViewModel<E>(
    val selected: ArrayList<E>,
    val titleResId: Int? = null,
    val values: Array<E>,
    val methodAdd: (() -> Unit)? = null,
    val methodDone: (() -> Unit)?
) where E : Enum<E>, E : SelectEnumModelInterface {

    /**
     * Holds the rows in display order, header first. `refreshItems` replaces them all after each
     * toggle.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * Clears and rebuilds all rows from the current `selected` contents. Each toggle calls it
     * again, so old row objects go stale and views must read `items` anew.
     */
    internal fun refreshItems() {
        items.clear()

        if (titleResId != null) {
            items.add(
                GeneralHeaderItemViewModel(
                    titleResId = titleResId
                )
            )
        }

        values.forEach {
            // Values with a null `titleResId` get no row, so they can never be toggled from this
            // list.
            it.titleResId?.let { resId ->
                items.add(
                    GeneralCheckboxItemViewModel(
                        selected = selected.contains(it),
                        titleResId = resId,
                        // Toggles the value's selection and rebuilds the list
                        method = {
                            if (selected.contains(it)) {
                                selected.remove(it)
                            } else {
                                selected.add(it)
                            }
                            refreshItems()
                            methodAdd?.invoke()
                        }
                    )
                )
            }
        }
    }

    init {
        // This runs after `items` is initialised because it is declared below it; moving it above
        // would rebuild into a null list.
        refreshItems()
    }
}
