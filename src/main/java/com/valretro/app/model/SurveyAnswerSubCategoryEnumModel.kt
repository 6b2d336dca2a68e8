/*
 * Labels the groups that SurveyAnswerEnumModel entries can share. DEFAULT has no label and marks
 * answers that belong to no group.
 */
package com.valretro.app.model

import com.valretro.app.R

enum class SurveyAnswerSubCategoryEnumModel(
    val nameResId: Int? = null
) {
    DEFAULT,
    COFFEE(R.string.survey_category_coffee_makers),
    STOVES(R.string.survey_kitchen_stoves_title),
    OVENS(R.string.survey_kitchen_ovens_title),
    TUMBLE_DRYERS(R.string.survey_laundry_room_tumble_dryer_title),
    CENTRAL_HEATER(R.string.survey_cooling_heating_central_heater_title),
    WATER_BOILER(R.string.survey_water_water_boiler_title)
}
