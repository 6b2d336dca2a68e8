/*
 * A title item with a reassignable delete callback that may stay null.
 */
package com.valretro.app.viewmodel.base

open class CardDeleteItemViewModel(
        override val title: String? = null,
        override val titleResId: Int? = null,
        var deleteMethod: (() -> Unit)? = null
) : GeneralItemViewModel()
