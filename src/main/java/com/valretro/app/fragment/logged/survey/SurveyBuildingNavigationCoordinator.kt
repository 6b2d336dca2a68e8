/*
 * Lets the building-type screen hand the partly filled survey on to the family-style screen.
 */
package com.valretro.app.fragment.logged.survey

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.SurveyModel

interface SurveyBuildingNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun onGotoFamilyStyle(survey: SurveyModel)
}
