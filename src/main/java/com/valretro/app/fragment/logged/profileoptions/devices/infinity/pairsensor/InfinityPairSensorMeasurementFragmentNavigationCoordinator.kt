/*
 * Navigation contract for the sensor-pairing measurement screen; it adds one callback for a picked
 * measurement to the base installation-flow coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel

interface InfinityPairSensorMeasurementFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    /**
     * Called with the screen's high-level measurement and the non-null measurement the user
     * picked.
     */
    fun didSelectMeasurement(highLevelConfigMeasurement: InfinityHighLevelMeasurementModel, measurement: InfinityMeasurementModel)
}
