/*
 * Dashboard promotion item whose optional click action comes from the constructor and defaults to
 * none.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

import kotlin.Unit

class DashboardEVLinePromotionViewModel(
    override var method: (() -> Unit)? = null
) : GeneralDualItemViewModel()
