/*
 * Navigation contract for the survey welcome step: go to home-type selection.
 */
package com.valretro.app.fragment.logged.survey

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.SurveyModel

interface SurveyWelcomeNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun onGotoSelectHomeType(survey: SurveyModel)
}
