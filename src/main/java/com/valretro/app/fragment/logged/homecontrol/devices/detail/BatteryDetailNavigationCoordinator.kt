/*
 * Navigation out of the battery screen: back after a deletion, or to its connected CTs.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import com.valretro.app.model.homecontrol.BatteryModel

interface BatteryDetailNavigationCoordinator {
    fun onGoBackFromBattery()
    fun onGotoConnectedCTs(battery: BatteryModel)
}
