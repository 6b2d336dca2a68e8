/*
 * Dashboard event card that passes its optional title, message and icon resource ids and its
 * optional tap action straight to GeneralCardIconItemViewModel, adding nothing of its own.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.viewmodel.base.GeneralCardIconItemViewModel

class DashboardEventItemViewModel(
        @StringRes titleResId: Int?,
        @StringRes messageResId: Int?,
        @DrawableRes iconResId: Int?,
        method: (() -> Unit)? = null
) : GeneralCardIconItemViewModel(titleResId, messageResId = messageResId, iconResId = iconResId, method = method)
