/*
 * Lets the family-style screen hand the survey, with household counts, on to the kitchen survey.
 */
package com.valretro.app.fragment.logged.survey

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.SurveyModel

interface SurveyFamilyStyleNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun onGotoKitchenSurvey(survey: SurveyModel);
}
