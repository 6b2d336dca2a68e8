/*
 * Holds the scoreboard period, type, grade and grading map as one list row for the detail screen's
 * range section. It stores them unchanged, and each one may be null.
 */
package com.valretro.app.viewmodel.scoreboard

import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardGradingRangeModel
import com.valretro.app.model.ScoreboardPeriodModel
import com.valretro.app.model.ScoreboardTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ScoreboardSliderItemViewModel(
        val scoreboardPeriod: ScoreboardPeriodModel?,
        val scoreboardType: ScoreboardTypeEnumModel?,
        val grade: ScoreboardGradeEnumModel?,
        val grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>?
) : GeneralItemViewModel()
