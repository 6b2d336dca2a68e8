/*
 * Declares the navigation callback that the max-current fragment calls with the measurement once
 * its maximum ampere is set and, where needed, saved.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelMaxCurrentFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSelectGridMaxCurrent(addedMeasurement: InfinityHighLevelMeasurementModel): Unit
}
