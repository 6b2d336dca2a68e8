/*
 * Dashboard "add more" row that hands an optional title resource and tap action straight to its
 * base item.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import androidx.annotation.StringRes

import com.valretro.app.viewmodel.base.GeneralItemViewModel

class DashboardAddMoreItemViewModel(
		@StringRes titleResId: Int? = null,
		method: (() -> Unit)? = null
) : GeneralItemViewModel(
		titleResId = titleResId,
		method = method
)
