/*
 * Navigation callbacks for the battery recap step, adding a finish transition.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

interface HomeControlAddBatteryRecapNavigationCoordinator : BaseHomeControlAddBatteryListener {
    fun onGotoFinish()
}
