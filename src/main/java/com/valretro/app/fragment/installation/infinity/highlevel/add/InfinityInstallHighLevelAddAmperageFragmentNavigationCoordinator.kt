/*
 * Callback the amperage step uses to hand over a finished measurement, after the API accepts it or
 * directly.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelAddAmperageFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didAddHighLevelMeasurement(addedMeasurement: InfinityHighLevelMeasurementModel)
}
