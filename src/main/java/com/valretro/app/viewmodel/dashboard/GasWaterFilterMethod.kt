/*
 * Callable that returns the DashboardLiveUsageItemViewModel entries of subList in list order,
 * reading the list afresh at each call.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveUsageItemViewModel

class GasWaterFilterMethod(

        private val subList: ArrayList<GeneralItemViewModel>

): () -> List<DashboardLiveUsageItemViewModel> {

    override fun invoke() = subList.filterIsInstance<DashboardLiveUsageItemViewModel>()
}
