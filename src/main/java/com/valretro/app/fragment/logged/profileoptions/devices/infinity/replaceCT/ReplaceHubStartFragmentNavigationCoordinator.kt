package com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface ReplaceHubStartFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    /**
     * Receives the same device this fragment was created with.
     */
    fun didTapNextOnReplaceHubStartFragment(device: DeviceModel)
}
