/*
 * Builds a survey subcategory header titled by the subcategory's name resource, or by null when
 * the subcategory is null.
 */
package com.valretro.app.viewmodel.survey.itemview

import com.valretro.app.model.SurveyAnswerSubCategoryEnumModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel

class SurveySubCategoryHeaderItemViewModel(
    val subCategory: SurveyAnswerSubCategoryEnumModel?
) : GeneralHeaderItemViewModel(subCategory?.nameResId)
