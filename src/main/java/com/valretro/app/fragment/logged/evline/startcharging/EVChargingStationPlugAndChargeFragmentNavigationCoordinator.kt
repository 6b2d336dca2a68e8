/*
 * Declares the callback the plug-and-charge step uses to advance the flow, alongside inherited
 * base calls such as onCancel.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface EVChargingStationPlugAndChargeFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnEVChargingStationPlugAndChargeFragment()
}
