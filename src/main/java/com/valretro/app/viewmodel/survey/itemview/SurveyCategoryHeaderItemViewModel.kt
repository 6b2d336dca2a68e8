/*
 * Builds a survey category header titled by the category's name resource, or by null when the
 * category is null.
 */
package com.valretro.app.viewmodel.survey.itemview

import com.valretro.app.model.SurveyAnswerCategoryEnumModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel

class SurveyCategoryHeaderItemViewModel(
    val category: SurveyAnswerCategoryEnumModel?
) : GeneralHeaderItemViewModel(category?.getCategoryNameResId())
