/*
 * Declares the callback the building type fragment uses to hand on the device once a type is
 * chosen, together with the optional Infinity configuration and MAC address.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

interface InstallBuildingTypeFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

	fun didSelectBuildingType(device: DeviceModel, infinityConfig: InfinityHighLevelConfigurationModel?, froggeeMacAddress: String?)
}
