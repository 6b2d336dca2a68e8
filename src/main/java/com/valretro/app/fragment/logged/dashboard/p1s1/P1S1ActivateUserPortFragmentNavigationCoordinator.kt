/*
 * Combines back navigation with the flow's base callbacks and adds the website-open and done taps.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface P1S1ActivateUserPortFragmentNavigationCoordinator : BaseP1S1ActivationCoordinator,
    BaseInstallationFlowNavigationCoordinator {
    fun didTapToOpenActivateUserPortWebsite()
    fun didTapDoneOnActivateUserPort()
}
