/*
 * Navigation callbacks for each device type choice and for opening the web shop URL.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

interface HomeControlDeviceTypeNavigationCoordinator {

    fun onBatterySystemsSelected()
    fun onValretroSwitchSelected()
    fun onPlugSelected()
    fun onThermostatsSelected()
    fun onOpenWebShop(url: String)
}
