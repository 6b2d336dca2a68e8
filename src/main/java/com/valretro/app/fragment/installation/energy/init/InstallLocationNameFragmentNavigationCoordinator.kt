/*
 * Callbacks the location-name step uses to move the install flow on, on top of the base flow
 * navigation.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

interface InstallLocationNameFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator{
    /**
     * The fragment always passes both extras, either of which may be null.
     */
    fun didEnterNameForLocation(deviceModel: DeviceModel, infinityConfig: InfinityHighLevelConfigurationModel? = null, froggeeMacAddress : String? = null)
}
