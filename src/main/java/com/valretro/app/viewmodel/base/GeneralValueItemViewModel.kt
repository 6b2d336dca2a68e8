/*
 * Row with title, subtitle, icon and a value: the value string, tint and optional click method go
 * to the dual-item base by name, while valueResId and tag stay on this class.
 */
package com.valretro.app.viewmodel.base

open class GeneralValueItemViewModel(
    title: String? = null,
    titleResId: Int? = null,
    subtitle: String? = null,
    subTitleResId: Int? = null,
    var valueResId: Int? = null,
    value: String? = null,
    val tag: String? = null,
    iconResId: Int? = null,
    tintResId: Int? = null,
    method: (() -> Unit)? = null
) : GeneralDualItemViewModel(
    titleResId,
    title,
    subTitleResId,
    subtitle,
    iconResId,
    tintResId = tintResId,
    value = value,
    method = method
)
