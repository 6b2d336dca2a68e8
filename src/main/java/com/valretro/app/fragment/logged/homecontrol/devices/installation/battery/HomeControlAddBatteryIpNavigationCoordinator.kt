/*
 * Declares the navigation for the IP step: on top of the shared add-flow navigation, it adds one
 * move to the battery channel step.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.homecontrol.BatteryModel

interface HomeControlAddBatteryIpNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {

    /**
     * Continues to the battery channel step
     */
    fun onGoToBatteryChannel(battery: BatteryModel)
}
