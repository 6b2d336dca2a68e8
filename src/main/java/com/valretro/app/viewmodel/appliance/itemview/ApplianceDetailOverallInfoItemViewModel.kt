/*
 * Fills a two-column summary from a usage model: total consumption on the left and total cost on
 * the right. Both values are read once at construction, and a missing total leaves both subtitles
 * null.
 */
package com.valretro.app.viewmodel.appliance.itemview

import com.valretro.app.R
import com.valretro.app.model.usage.UsageModel
import com.valretro.app.viewmodel.usage.itemview.GeneralOverallInfoItemViewModel

class ApplianceDetailOverallInfoItemViewModel(
    val usage: UsageModel
) : GeneralOverallInfoItemViewModel() {
    override var leftSubTitle: String? = usage.total?.formattedUsage

    override val leftDescriptionResId: Int? = R.string.appliance_detail_total_consumption_period
    override var leftTitleResId: Int? = R.string.appliance_detail_total_consumption_title

    override val rightSubTitle: String? = usage.total?.formattedCost
    override val rightDescriptionResId: Int? = R.string.appliance_detail_total_cost_period

    override val rightTitleResId: Int? = R.string.appliance_detail_total_cost_title
}
