/*
 * Callback contract that the light-emitting screen uses to move the flow forward. It adds one step
 * to the base installation coordinator, which also supplies the onCancel that the fragment calls.
 */
package com.valretro.app.fragment.installation.energy.color

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel

interface InstallLightEmittingFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    /**
     * The defaults (INITIAL state, null MAC) live in the interface, so overriding implementations
     * cannot declare their own.
     */
    fun onGoToSelectedLightStatus(
            status: InstallLightStatusViewModel,
            deviceType: DeviceTypeEnumModel,
            state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL,
            macAddress: String? = null
    )
}
