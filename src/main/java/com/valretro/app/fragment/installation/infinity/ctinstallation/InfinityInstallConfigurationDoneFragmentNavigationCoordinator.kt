/*
 * Declares the navigation callback this screen's continue button triggers, beyond the base
 * installation-flow callbacks.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InfinityInstallConfigurationDoneFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didTapNextOnInfinityInstallConfigurationDoneFragment()
}
