/*
 * Navigation callbacks for the emitting-color question; the no callback also receives which
 * question variant was shown.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface P1S1EmittingColorQuestionFragmentNavigationCoordinator : BaseP1S1ActivationCoordinator, BaseInstallationFlowNavigationCoordinator {
  fun didTapYesForEmittingColor()
  fun didTapNoForEmittingColor(type: P1S1EmittingColorQuestionType)
}
