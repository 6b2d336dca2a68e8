/*
 * A two-line row base. The title, icon, tint and click go to the general item, while the subtitle,
 * ticker, animation flag and value are held here, open for subclasses to override.
 */
package com.valretro.app.viewmodel.base

open class GeneralDualItemViewModel(
        override val titleResId: Int? = null,
        title: String? = null,
        open val subTitleResId: Int? = null,
        open val subTitle: String? = null,
        iconResId: Int? = null,
        open val tickerIconResId: Int? = null,
        open val animateTicker: Boolean = false,
        tintResId: Int? = null,
        open val value: String? = null,
        method: (() -> Unit)? = null
) : GeneralItemViewModel(titleResId, title, iconResId, tintResId, method)
