/*
 * Navigation targets reachable from the device configuration list. Each method gets the
 * InstallConfigurationModel to edit. DeviceConfigurationFragment uses
 * MyDeviceConfigurationCoordinator as its implementation.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import com.valretro.app.model.install.InstallConfigurationModel

interface DeviceConfigurationNavigationCoordinator {
    fun onGotoStarDeltaConfiguration(config: InstallConfigurationModel)
    fun onGotoSolarExportConfiguration(config: InstallConfigurationModel)
    fun onGotoPhaseConfiguration(config: InstallConfigurationModel)
    fun onGotoSolarPanelConfiguration(config: InstallConfigurationModel)
}
