/*
 * A checkbox row whose selected flag is read-only, so a changed state needs a new item.
 */
package com.valretro.app.viewmodel.base

class GeneralCheckboxItemViewModel(
        title: String? = null,
        titleResId: Int? = null,
        val selected: Boolean,
        method: (() -> Unit)? = null
) : GeneralItemViewModel(titleResId, title, method = method)
