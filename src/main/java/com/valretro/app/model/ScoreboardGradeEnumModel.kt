/*
 * Grades that a period result can carry, declared from PERFECT down to BAD. Each grade holds four
 * string resource ids: its name, a motivation title, a consumption motivation message and an
 * always-on motivation message. The constructor parameters default to null, but every constant
 * passes all four ids. Ordinals follow declaration order, so PERFECT is 0 and BAD is 4.
 */
package com.valretro.app.model

import com.valretro.app.R

import java.io.Serializable

enum class ScoreboardGradeEnumModel(val nameResId: Int? = null, val motivationTitleResId: Int? = null, val motivationConsumptionMessageResId: Int? = null, val motivationAlwaysOnMessageResId: Int? = null) : Serializable {
    PERFECT(R.string.scoreboard_grade_perfect, R.string.scoreboard_motivation_title_perfect, R.string.scoreboard_motivation_message_consumption_perfect, R.string.scoreboard_motivation_message_always_on_perfect),
    GREAT(R.string.scoreboard_grade_great, R.string.scoreboard_motivation_title_great, R.string.scoreboard_motivation_message_consumption_great, R.string.scoreboard_motivation_message_always_on_great),
    GOOD(R.string.scoreboard_grade_good, R.string.scoreboard_motivation_title_good, R.string.scoreboard_motivation_message_consumption_good, R.string.scoreboard_motivation_message_always_on_good),
    AVERAGE(R.string.scoreboard_grade_average, R.string.scoreboard_motivation_title_average, R.string.scoreboard_motivation_message_consumption_average, R.string.scoreboard_motivation_message_always_on_average),
    BAD(R.string.scoreboard_grade_bad, R.string.scoreboard_motivation_title_bad, R.string.scoreboard_motivation_message_consumption_bad, R.string.scoreboard_motivation_message_always_on_bad),
}
