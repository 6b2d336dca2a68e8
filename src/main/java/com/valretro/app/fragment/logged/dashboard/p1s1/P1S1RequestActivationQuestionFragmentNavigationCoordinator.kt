/*
 * Declares the yes and no callbacks the activation question screen calls, on top of two inherited
 * coordinator contracts.
 */
package com.valretro.app.fragment.logged.dashboard.p1s1

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface P1S1RequestActivationQuestionFragmentNavigationCoordinator : BaseP1S1ActivationCoordinator,
    BaseInstallationFlowNavigationCoordinator {

    fun didTapYesOnRequestedActivation()
    fun didTapNoOnRequestedActivation()
}
