/*
 * Dashboard entry that pairs an optional card with its own item list and a listener. The item list
 * starts empty by default.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.fragment.logged.dashboard.DashboardListener
import com.valretro.app.model.CardModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ParentDashboardViewModel(
        var card: CardModel? = null,
        var items: ArrayList<GeneralItemViewModel> = arrayListOf(),
        val listener: DashboardListener? = null)
    : GeneralParentDashboardViewModel()
