/*
 * Navigation callback that the sensor location fragment calls once a sensor is picked, passing the
 * measurement that now holds it. onCancel comes from the base interface.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel

interface InfinityPairSensorLocationFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didAddSensorToPair(highLevelConfigMeasurement: InfinityHighLevelMeasurementModel, measurement: InfinityMeasurementModel)
}
