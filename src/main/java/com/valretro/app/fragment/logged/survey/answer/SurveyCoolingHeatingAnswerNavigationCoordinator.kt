/*
 * Adds onGotoWater to the base answer contract, which SurveyCoolingHeatingAnswerFragment calls.
 */
package com.valretro.app.fragment.logged.survey.answer

import com.valretro.app.model.SurveyModel

interface SurveyCoolingHeatingAnswerNavigationCoordinator: BaseSurveyKitchenAnswerNavigationCoordinator {

    fun onGotoWater(survey: SurveyModel)
}
