/*
 * An icon card that passes all its arguments to the dual item base and leaves the ticker, tint and
 * value at their defaults.
 */
package com.valretro.app.viewmodel.base

open class GeneralCardIconItemViewModel(
        titleResId: Int? = null,
        title: String? = null,
        messageResId: Int? = null,
        message: String? = null,
        iconResId: Int? = null,
        method: (() -> Unit)? = null
) : GeneralDualItemViewModel(titleResId, title, messageResId, message, iconResId, method = method)
