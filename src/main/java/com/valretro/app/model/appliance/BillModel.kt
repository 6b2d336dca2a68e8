/*
 * Groups an optional appliance with its usage and cost statistic values.
 */
package com.valretro.app.model.appliance

data class BillModel(
    val appliance: ApplianceModel? = null,
    val usage: ApplianceStatsValueModel? = null,
    val cost: ApplianceStatsValueModel? = null
)
