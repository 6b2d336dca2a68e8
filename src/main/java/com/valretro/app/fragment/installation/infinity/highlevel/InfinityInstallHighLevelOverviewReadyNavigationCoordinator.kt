/*
 * Declares one callback for moving past the overview, given the device and its high-level
 * configuration.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

interface InfinityInstallHighLevelOverviewReadyNavigationCoordinator {
    fun didTapNextOnInfinityInstallHighLevelOverview(device: DeviceModel, highLevelConfig: InfinityHighLevelConfigurationModel)
}
