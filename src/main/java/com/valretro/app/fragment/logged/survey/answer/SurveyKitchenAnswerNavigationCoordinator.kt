/*
 * Adds onGotoLaundrySurvey to the base answer contract, which SurveyKitchenAnswerFragment calls.
 */
package com.valretro.app.fragment.logged.survey.answer

import com.valretro.app.model.SurveyModel

interface SurveyKitchenAnswerNavigationCoordinator: BaseSurveyKitchenAnswerNavigationCoordinator {

    fun onGotoLaundrySurvey(survey: SurveyModel)
}
