/*
 * Navigation contract for the channel configuration fragment: one call opens an existing
 * measurement with its configuration and optional phase type, the other starts adding a
 * measurement for a configuration and device.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

interface InfinityChannelConfigFragmentNavigationCoordinator {

    fun didTapHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel, highLevelMeasurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel?)

    fun didTapAddHighLevelMeasurement(highLevelConfig: InfinityHighLevelConfigurationModel, device: DeviceModel)

}
