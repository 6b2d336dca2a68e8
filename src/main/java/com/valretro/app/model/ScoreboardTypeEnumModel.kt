/*
 * The two scoreboard kinds, consumption and always-on, which are also the two message variants in
 * ScoreboardGradeEnumModel.
 */
package com.valretro.app.model

enum class ScoreboardTypeEnumModel {
    CONSUMPTION,
    ALWAYS_ON,
}
