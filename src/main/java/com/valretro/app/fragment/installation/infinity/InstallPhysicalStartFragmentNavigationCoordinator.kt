/*
 * Declares the callbacks InstallPhysicalStartFragment makes, adding a continue action to the base
 * installation-flow coordinator, which also supplies the onCancel that the fragment calls.
 */
package com.valretro.app.fragment.installation.infinity

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel

/**
 * Listener for InstallPhysicalStartFragment, performs navigation actions, triggered by event interpretation
 */

interface InstallPhysicalStartFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    /**
     * Each nullable argument arrives as null when the fragment holds no value for it.
     */
    fun didTapNextOnInstallPhysicalFragment(deviceModel: DeviceModel, evChargingStationModel: EVChargingStationModelEnumModel?, infinityHighLevelConfig: InfinityHighLevelConfigurationModel?)

}
