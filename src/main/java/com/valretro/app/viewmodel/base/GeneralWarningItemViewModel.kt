/*
 * Warning row whose message fills the base's subtitle slot; it adds an optional button label
 * resource and a button callback kept apart from the row's own method.
 */
package com.valretro.app.viewmodel.base

open class GeneralWarningItemViewModel(
    titleResId: Int? = null,
    title: String? = null,
    messageResId: Int? = null,
    message: String? = null,
    iconResId: Int? = null,
    val buttonResId: Int? = null,
    val buttonMethod: (() -> Unit)? = null,
    method: (() -> Unit)? = null
) : GeneralDualItemViewModel(
    titleResId,
    title,
    messageResId,
    message,
    iconResId,
    method = method
)
