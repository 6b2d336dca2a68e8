/*
 * Adds onGotoMyOffice to the base answer contract, which SurveyLaundryAnswerFragment calls.
 */
package com.valretro.app.fragment.logged.survey.answer

import com.valretro.app.model.SurveyModel

interface SurveyLaundryAnswerNavigationCoordinator: BaseSurveyKitchenAnswerNavigationCoordinator {

    fun onGotoMyOffice(survey: SurveyModel)
}
