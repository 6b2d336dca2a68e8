/*
 * Navigation contract for the come-back-later screen, with one callback for its done action.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface P1S1ComeBackLaterFragmentNavigationCoordinator: BaseP1S1ActivationCoordinator
    , BaseInstallationFlowNavigationCoordinator {
    fun didTapDoneOnComeBackLater()
}
