/*
 * Builds the rows for a single-choice bottom sheet: an optional header, then one row per enum
 * value with its title, icon and tint. Tapping a row passes that value to the coordinator's
 * `onUpdate`, which does nothing when no coordinator was given. All the work happens once, in
 * `init`.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation.bottomsheet

import android.content.Context
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.model.homecontrol.SelectEnumModelInterface
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.SelectBottomSheetItemViewModel

class SelectViewModel<E>(
    titleResId: Int? = null,
    values: Array<E>,
    coordinator: SelectBottomSheetFragmentNavigationCoordinator<E>? = null,
    context: Context? = null,
    sortAlphabetic: Boolean = true
) where E : Enum<E>, E : SelectEnumModelInterface {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        if (titleResId != null) {
            items.add(
                GeneralHeaderItemViewModel(
                    titleResId = titleResId
                )
            )
        }

        // With no context, no value rows are built, so `items` holds at most the header.
        if (context != null) {
            values.forEach {
                // A resource title wins over `it.title`. The title is empty only when both are
                // null.
                var title: String = it.title ?: ""
                it.titleResId?.let { resId ->
                    title = context.getString(resId)
                }

                // The tint stays null when the value has no `tintColorResId`, and the row then
                // gets no tint.
                var color: Int? = null
                val icon = it.iconResId
                it.tintColorResId?.let { resId ->
                    color = resId
                }

                items.add(
                    SelectBottomSheetItemViewModel(
                        title = title,
                        iconResId = icon,
                        tintResId = color,
                        method = {
                            coordinator?.onUpdate(it)
                        }
                    )
                )
            }
        }

        // Sorts the whole list, header included, by each item's title. The header is therefore not
        // pinned to the top.
        if (sortAlphabetic) {
            items.sortBy { it.title }
        }
    }
}
