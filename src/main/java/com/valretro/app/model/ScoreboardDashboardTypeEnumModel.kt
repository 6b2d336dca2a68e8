/*
 * Dashboard scoreboard choices, each pairing a string resource for its label with a
 * ScoreboardPeriodTypeEnumModel.
 */
package com.valretro.app.model

import com.valretro.app.R

import java.io.Serializable

enum class ScoreboardDashboardTypeEnumModel(val nameResId: Int, val periodType: ScoreboardPeriodTypeEnumModel) : Serializable {
    THIS_WEEK(R.string.dashboard_scoreboard_type_this_week, ScoreboardPeriodTypeEnumModel.WEEK),
    THIS_MONTH(R.string.dashboard_scoreboard_type_this_month, ScoreboardPeriodTypeEnumModel.MONTH),
    /**
     * Only this constant has the same name as its period; THIS_WEEK maps to WEEK and THIS_MONTH
     * maps to MONTH.
     */
    LAST_30_DAYS(R.string.dashboard_scoreboard_type_last_30_days, ScoreboardPeriodTypeEnumModel.LAST_30_DAYS)
}
