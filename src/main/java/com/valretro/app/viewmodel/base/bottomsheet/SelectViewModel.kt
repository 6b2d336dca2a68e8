/*
 * Builds the rows for a single-choice bottom sheet over enum values: an optional header, then one
 * row per value with its resolved title, icon and tint. Tapping a row passes that value to the
 * coordinator. Rows are only created when a Context is supplied, because it is needed to resolve
 * title resources; without one, only the header remains.
 */
package com.valretro.app.viewmodel.base.bottomsheet

import android.content.Context
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.SelectBottomSheetItemViewModel

class SelectViewModel<E> (
    titleResId: Int? = null,
    values: Array<E>,
    coordinator: SelectBottomSheetFragmentNavigationCoordinator<E>? = null,
    context: Context? = null,
    sortAlphabetic: Boolean = true
) where E : Enum<E>, E : SelectEnumModelInterface {

    var items = ArrayList<GeneralItemViewModel>()

    init {
        // Add Header on top
        titleResId?.let {
            items.add(GeneralHeaderItemViewModel(it))
        }

        // If context for resources is provided
        context?.let {
            // Loop all models
            for (model: E in values) {
                // Resolve title
                var title = model.title ?: ""
                model.titleResId?.let {
                    title = context.getString(it)
                }
                // Add model to items
                items.add(
                    SelectBottomSheetItemViewModel(
                        title,
                        model.iconResId,
                        model.tintColorResId,
                        {
                            coordinator?.onUpdate(model)
                        }
                    )
                )

            }
        }

        // sortBy is stable, so values with equal titles keep their enum order; the whole list is
        // sorted, header included.
        if (sortAlphabetic && items.size > 1) {
            items.sortBy { it.title }
        }
    }

}
