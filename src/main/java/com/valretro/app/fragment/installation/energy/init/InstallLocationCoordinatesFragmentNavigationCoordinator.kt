/*
 * Declares the callback for when location coordinates have been entered. Only the device is
 * required, and the configuration, MAC address, service location and charging station service
 * location all default to null.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

interface InstallLocationCoordinatesFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

	fun didEnterLocationCoordinates(deviceModel: DeviceModel, infinityConfig: InfinityHighLevelConfigurationModel? = null, froggeeMacAddress: String? = null, serviceLocation: ServiceLocationModel? = null, chargingStationServiceLocation: ServiceLocationModel? = null)

}
