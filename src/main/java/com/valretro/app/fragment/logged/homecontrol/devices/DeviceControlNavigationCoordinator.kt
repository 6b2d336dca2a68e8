/*
 * Extends home-control navigation with the routes a device-control screen can request:
 * output-module configuration with its current state value, EV-line smart devices by id, device
 * detail, and adding a favourite.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.fragment.logged.homecontrol.HomeControlNavigationCoordinator
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface DeviceControlNavigationCoordinator: HomeControlNavigationCoordinator {
    fun onGotoSelectOutputModuleConfiguration(control: OutputModuleControlModel, currentStateValue: String?)
    fun onGotoEVLineSmartDevices(smartDeviceId: String)
    fun onGotoDeviceDetail(device: BaseHomeControlModel)
    fun didTapAddFavourite()
}
