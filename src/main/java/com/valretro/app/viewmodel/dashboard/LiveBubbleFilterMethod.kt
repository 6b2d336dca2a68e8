/*
 * Callable that returns the DashboardLiveBubbleConsumptionProductionItemViewModel entries of
 * subList in list order; since the list is read at call time, later additions appear.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveBubbleConsumptionProductionItemViewModel

class LiveBubbleFilterMethod(

        private val subList: ArrayList<GeneralItemViewModel>

): () -> List<DashboardLiveBubbleConsumptionProductionItemViewModel> {

    override fun invoke() = subList.filterIsInstance<DashboardLiveBubbleConsumptionProductionItemViewModel>()
}
