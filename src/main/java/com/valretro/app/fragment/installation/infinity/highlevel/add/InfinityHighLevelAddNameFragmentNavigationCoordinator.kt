/*
 * Callback contract for the name screen: it extends the base installation flow navigation with the
 * step that continues once a unique name is entered.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityHighLevelAddNameFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didEnterNameForHighLevelMeasurement(measurement: InfinityHighLevelMeasurementModel)
}
