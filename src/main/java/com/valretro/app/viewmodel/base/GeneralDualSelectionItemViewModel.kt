/*
 * A selectable dual row that overrides its display properties and click instead of passing them
 * up, so the base gets its defaults. The selected flag is nullable and mutable.
 */
package com.valretro.app.viewmodel.base

class GeneralDualSelectionItemViewModel(
        override val titleResId: Int? = null,
        override val title: String? = null,
        override val subTitleResId: Int? = null,
        override val subTitle: String? = null,
        override val iconResId: Int? = null,
        override var method: (() -> Unit)? = null,
        var selected: Boolean? = null
) : GeneralDualItemViewModel()
