/*
 * Declares a single callback that receives the chosen high-level measurement model.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelPickTypeFragmentNavigationCoordinator {
    fun didSelectHighLevelMeasurementType(measurement: InfinityHighLevelMeasurementModel)
}
