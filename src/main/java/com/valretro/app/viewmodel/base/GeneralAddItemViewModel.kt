package com.valretro.app.viewmodel.base

/**
 * An add row that passes its title and click callback unchanged to the general item base.
 */
open class GeneralAddItemViewModel(
        titleResId: Int? = null,
        title: String? = null,
        method: (() -> Unit)? = null
) : GeneralItemViewModel(titleResId, title, method = method)
