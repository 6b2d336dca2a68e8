/*
 * Total and always-on scores, plus the range each grade covers. Grading defaults to an empty map.
 */
package com.valretro.app.model

import java.io.Serializable

class ScoreboardModel(
        val total: ScoreboardScoreModel? = null,
        val alwaysOn: ScoreboardScoreModel? = null,
        val grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel> = emptyMap()
) : Serializable
