/*
 * Defines the callback through which the location-naming step passes the device onward in the
 * installation flow.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

interface InstallLocationFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    /**
     * The last two arguments default to null, so callers may pass only the device model.
     */
    fun didEnterNameForLocation(
        deviceModel: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel? = null,
        froggeeMacAddress: String? = null
    )
}
