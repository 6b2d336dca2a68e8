/*
 * Holds a title with its own value and an optional subtitle with its own value, passing title,
 * icon, tint and callback up to GeneralItemViewModel.
 */
package com.valretro.app.viewmodel.base

/**
 * titleResId is overridden here and also passed to the parent constructor.
 */
open class GeneralDualValueItemViewModel(
    override val titleResId: Int? = null,
    title: String? = null,
    open val titleValue: String? = null,
    open val subTitleResId: Int? = null,
    open val subTitle: String? = null,
    open val subTitleValue: String? = null,
    iconResId: Int? = null,
    tintResId: Int? = null,
    method: (() -> Unit)? = null
) : GeneralItemViewModel(
    titleResId = titleResId,
    title = title,
    iconResId = iconResId,
    tintResId = tintResId,
    method = method
)
