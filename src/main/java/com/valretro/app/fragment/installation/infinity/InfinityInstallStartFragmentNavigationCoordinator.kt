/*
 * Declares the navigation calls the infinity install start screen makes: the base flow's calls,
 * plus one taken on continue that passes the device and a configuration that may be null.
 */
package com.valretro.app.fragment.installation.infinity

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

interface InfinityInstallStartFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnInfinityInstallFragment(deviceModel: DeviceModel?, infinityConfig: InfinityHighLevelConfigurationModel?)
}
