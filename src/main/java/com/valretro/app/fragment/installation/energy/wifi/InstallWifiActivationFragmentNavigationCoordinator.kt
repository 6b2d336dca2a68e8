/*
 * Navigation callbacks the activation fragment invokes, on activation error and on continue.
 */
package com.valretro.app.fragment.installation.energy.wifi

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallWifiActivationFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {

    fun onGotoFail()

    fun onGotoSuccess()
}
