/*
 * Declares the step's navigation contract: the base installation-flow coordinator plus a callback
 * taking the measurement with its chosen solar export.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelAddSolarExportFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSelectSolarExport(measurement: InfinityHighLevelMeasurementModel)
}
