/*
 * Option row with subtitle, optional tag and card flag; selected is the only var declared here, so
 * it can change after construction.
 */
package com.valretro.app.viewmodel.base

class GeneralOptionButtonItemViewModel(
    titleResId: Int? = null, override val title: String? = null, val subtitleResId: Int? = null, val subtitle: String? = null,
    iconResId: Int? = null, var selected: Boolean = false, val tag: String? = null, val hasCardBackground: Boolean = false, method: (() -> Unit)? = null
) : GeneralItemViewModel(titleResId = titleResId, iconResId = iconResId, method = method)
