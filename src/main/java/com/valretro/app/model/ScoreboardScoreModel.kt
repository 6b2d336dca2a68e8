/*
 * One score split into three optional periods, matching the three ScoreboardPeriodTypeEnumModel
 * constants.
 */
package com.valretro.app.model

import java.io.Serializable

class ScoreboardScoreModel(
        val week: ScoreboardPeriodModel? = null,
        val month: ScoreboardPeriodModel? = null,
        val last30Days: ScoreboardPeriodModel? = null
) : Serializable
