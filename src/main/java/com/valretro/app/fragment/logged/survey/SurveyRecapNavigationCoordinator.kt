/*
 * Navigation callbacks for the survey recap, adding a finish step to the base flow's.
 */
package com.valretro.app.fragment.logged.survey

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface SurveyRecapNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
	fun onGotoFinish()
}
