/*
 * Navigation callbacks the manual overview step needs beyond the base installation flow: advancing
 * after continue, and opening a physical manual for a device by string resource id.
 */
package com.valretro.app.fragment.installation.infinity

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

interface InstallPhysicalManualOverviewFragmentNavigationCoordinator :
    BaseInstallationFlowNavigationCoordinator {

    fun didTapNextOnManualOverviewFragment(device: DeviceModel, infinityHighLevelConfig: InfinityHighLevelConfigurationModel?)

    fun openPhysicalManual(device: DeviceModel, urlResId: Int)
}
