/*
 * Adds the overview screen's navigation callbacks to the base installation-flow coordinator:
 * adding a measurement and opening an existing one, each given the configuration.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelOverviewFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    /**
     * The fragment calls this from both the empty-state button and the FAB.
     */
    fun didTapAddOnInfinityInstallHighLevelOverview(highLevelConfig: InfinityHighLevelConfigurationModel)
    fun didTapHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel, highLevelMeasurement: InfinityHighLevelMeasurementModel)
}
