/*
 * A dual row with icons on both sides. The left icon and its tint fill the base's icon slots, the
 * right pair is held here, and method has no default value.
 */
package com.valretro.app.viewmodel.base

open class GeneralDualRightIconItemViewModel(
        override val titleResId: Int? = null,
        title: String? = null,
        override val subTitleResId: Int? = null,
        override val subTitle: String? = null,
        iconLeftResId: Int? = null,
        tintIconLeftResId: Int? = null,
        open val iconRightResId: Int? = null,
        open val tintIconRightResId: Int? = null,
        method: (() -> Unit)?
) : GeneralDualItemViewModel(titleResId, title, subTitleResId, subTitle, iconLeftResId, tintResId = tintIconLeftResId, method = method)
