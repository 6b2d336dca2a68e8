/*
 * Lists survey answer categories, each carrying two string resource ids, a title and a category
 * label, exposed through the two getters.
 */
package com.valretro.app.model

import androidx.annotation.StringRes
import com.valretro.app.R

/**
 * Constant order fixes ordinals and values() order, so reordering affects ordinal-based uses.
 */
enum class SurveyAnswerCategoryEnumModel(
    private val nameResId: Int,
    private val categoryNameResId: Int
) {
    KITCHEN(R.string.survey_kitchen_title, R.string.survey_category_kitchen),
    LAUNDRY(R.string.survey_laundry_room_title, R.string.survey_category_laundry),
    OFFICE(R.string.survey_my_office_title, R.string.survey_category_office),
    COOLING_HEATING(
        R.string.survey_cooling_heating_title,
        R.string.survey_category_cooling_heating
    ),
    WATER(R.string.survey_water_title, R.string.survey_category_water),
    GARAGE(R.string.survey_garage_title, R.string.survey_category_garage);

    @StringRes
    fun getNameResId(): Int = nameResId
    /**
     * Returns the second constructor argument, the category label resource.
     */
    fun getCategoryNameResId(): Int = categoryNameResId
}
