/*
 * Declares the navigation callbacks raised by the smart devices overview, adding favourites,
 * device detail, output module configuration and EV line destinations to the home control
 * coordinator's.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.fragment.logged.homecontrol.HomeControlNavigationCoordinator
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface SmartDevicesOverviewFragmentNavigationCoordinator: HomeControlNavigationCoordinator {
    fun didTapAddFavourite()
    fun onGotoDeviceDetail(device: BaseHomeControlModel)
    fun onGotoSelectOutputModuleConfiguration(control: OutputModuleControlModel, currentStateValue: String?)
    fun onGotoEVLineSmartDevices(smartDeviceId: String)
}
