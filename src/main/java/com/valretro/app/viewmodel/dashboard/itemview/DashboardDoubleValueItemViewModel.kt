/*
 * Describes a dashboard item with two labelled values, where every text, icon and tint argument is
 * optional and defaults to null.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel

/**
 * The icon and tint are forwarded to the base constructor, while the title and subtitle texts and
 * values are overridden directly.
 */
class DashboardDoubleValueItemViewModel(
    override val title: String? = null,
    override val titleResId: Int? = null,
    override val titleValue: String? = null,
    @DrawableRes iconResId: Int? = null,
    @ColorRes tintResId: Int? = null,
    override val subTitle: String? = null,
    override val subTitleValue: String? = null
) : GeneralDualValueItemViewModel(iconResId = iconResId, tintResId = tintResId)
