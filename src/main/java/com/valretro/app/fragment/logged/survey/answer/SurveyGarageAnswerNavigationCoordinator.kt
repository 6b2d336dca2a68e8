/*
 * Adds onGotoRecap to the base answer contract, which SurveyGarageAnswerFragment calls.
 */
package com.valretro.app.fragment.logged.survey.answer

import com.valretro.app.model.SurveyModel

interface SurveyGarageAnswerNavigationCoordinator: BaseSurveyKitchenAnswerNavigationCoordinator {

    fun onGotoRecap(survey: SurveyModel)
}
