/*
 * Adds onGotoGarage to the base answer contract, which SurveyWaterAnswerFragment calls.
 */
package com.valretro.app.fragment.logged.survey.answer

import com.valretro.app.model.SurveyModel

interface SurveyWaterAnswerNavigationCoordinator : BaseSurveyKitchenAnswerNavigationCoordinator {

    fun onGotoGarage(survey: SurveyModel)
}
