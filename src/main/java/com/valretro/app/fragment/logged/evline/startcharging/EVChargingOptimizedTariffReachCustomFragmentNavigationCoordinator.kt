/*
 * Navigation callbacks for the custom reach screen, adding to the base flow a notice that charging
 * has started.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface EVChargingOptimizedTariffReachCustomFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator{

    fun didStartedCharging()
}
