/*
 * Holds the data for one scoreboard dashboard entry, all of it optional. That data is its type,
 * percentage, grade, dashboard type and a grading map keyed by grade. The click callback is passed
 * up to the base constructor rather than overridden here.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.ScoreboardDashboardTypeEnumModel
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardGradingRangeModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ScoreboardItemViewModel(val scoreboardType: ScoreboardTypeEnumModel? = null,
                              val percentage: Double? = null,
                              val grade: ScoreboardGradeEnumModel? = null,
                              val dashboardType: ScoreboardDashboardTypeEnumModel? = null,
                              val grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>? = null,
                              method: (() -> Unit)? = null) :
    GeneralItemViewModel(method = method)
