/*
 * Presents one survey answer as an increase/decrease row, titled by that answer's name resource.
 */
package com.valretro.app.viewmodel.survey.itemview

import com.valretro.app.model.SurveyAnswerEnumModel
import com.valretro.app.viewmodel.base.GeneralIncreaseDecreaseItemViewModel

/**
 * A null number reaches the base class as 0.
 */
class SurveyAnswerItemViewModel(
    val surveyAnswer: SurveyAnswerEnumModel,
    number: Int? = null,
    numberChangedMethod: (number: Int?) -> Unit
) : GeneralIncreaseDecreaseItemViewModel(number = number ?: 0, numberChangedMethod = numberChangedMethod) {
    override val titleResId get() = surveyAnswer.nameResId
}
