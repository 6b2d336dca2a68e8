/*
 * Declares the callback the star/delta screen uses to move on, receiving the device, a possibly
 * null charging station and the chosen phase type.
 */
package com.valretro.app.fragment.logged.evline.installation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

interface EVInstallationStarDeltaFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSelectStarDelta(device: DeviceModel, chargingStation: EVChargingStationModel?, phaseType: InfinityPhaseTypeEnumModel)
}
