/*
 * Navigation callbacks for the activation-takes-time screen, one per answer, added to the shared
 * P1S1 and installation-flow contracts.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface P1S1ActivationTakesTimeFragmentNavigationCoordinator: BaseP1S1ActivationCoordinator
    , BaseInstallationFlowNavigationCoordinator {
    fun didTapNoOnActivationTakesTime()
    fun didTapYesOnActivationTakesTime()
}
