/*
 * Adds onGotoCoolingHeating to the base answer contract, which SurveyOfficeAnswerFragment calls.
 */
package com.valretro.app.fragment.logged.survey.answer

import com.valretro.app.model.SurveyModel

interface SurveyOfficeLivingSpaceAnswerNavigationCoordinator: BaseSurveyKitchenAnswerNavigationCoordinator {

    fun onGotoCoolingHeating(survey: SurveyModel)
}
