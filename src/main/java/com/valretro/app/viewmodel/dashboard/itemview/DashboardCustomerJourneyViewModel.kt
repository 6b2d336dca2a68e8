/*
 * Wraps a customer journey model as a dual-line dashboard item, with an optional mutable click
 * handler that receives nullable coordinator data.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.model.CustomerJourneyModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

class DashboardCustomerJourneyViewModel(
    val customerJourney: CustomerJourneyModel,
    var clickMethod: ((CoordinatorData?) -> Unit)? = null
) : GeneralDualItemViewModel()
