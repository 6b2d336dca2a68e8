/*
 * Selectable row; selected has no default, so every caller must pass it, and it stays mutable
 * afterwards.
 */
package com.valretro.app.viewmodel.base

open class GeneralSelectionItemViewModel(
    title: String? = null, titleResId: Int? = null, iconResId: Int? = null, open var selected: Boolean, method: (() -> Unit)? = null
) : GeneralItemViewModel(titleResId = titleResId, title = title, iconResId = iconResId, method = method)
