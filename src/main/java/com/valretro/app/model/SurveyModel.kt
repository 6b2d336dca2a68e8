/*
 * Serializable survey state holding household counts, the building type and one integer per chosen
 * answer.
 */
package com.valretro.app.model

import java.io.Serializable

data class SurveyModel(
    var serviceLocationId: Int = 0,
    var numberOfAdults: Int = 0,
    var numberOfChildren: Int = 0,
    var answers: MutableMap<SurveyAnswerEnumModel, Int> = hashMapOf(),
    var buildingType: SurveyBuildingTypeEnumModel? = null
) : Serializable
