/*
 * Section header with its title as resource id or text, plus an optional tag.
 */
package com.valretro.app.viewmodel.base

open class GeneralHeaderItemViewModel(
    titleResId: Int? = null,
    title: String? = null,
    val tag: String? = null
) : GeneralItemViewModel(
    titleResId = titleResId,
    title = title
)
