/*
 * One period's result: a value in a required unit, a percentage, a grade and named numeric
 * boundaries.
 */
package com.valretro.app.model

import java.io.Serializable

class ScoreboardPeriodModel(
        val value: Double? = null,
        val unit: UnitTypeEnumModel,
        val percentage: Int? = null,
        val grade: ScoreboardGradeEnumModel? = null,
        val boundaries: Map<String, Double>? = null
) : Serializable
