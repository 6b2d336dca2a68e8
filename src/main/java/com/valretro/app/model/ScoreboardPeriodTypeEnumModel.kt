/*
 * Period types, each carrying the string resource for its title. ScoreboardDashboardTypeEnumModel
 * maps onto these.
 */
package com.valretro.app.model

import com.valretro.app.R

enum class ScoreboardPeriodTypeEnumModel(val titleResId: Int) {
    WEEK(R.string.benchmarking_detail_tab_week),
    MONTH(R.string.benchmarking_detail_tab_month),
    LAST_30_DAYS(R.string.benchmarking_detail_tab_30days),
}
