/*
 * Navigation callbacks for the connected-correctly question, one for each answer, on top of the
 * shared P1S1 activation and installation flow callbacks.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface P1S1ConnectedCorrectlyQuestionFragmentNavigationCoordinator : BaseP1S1ActivationCoordinator, BaseInstallationFlowNavigationCoordinator {
  fun didTapYesOnConnectedCorrectly()
  fun didTapNoOnConnectedCorrectly()
}
