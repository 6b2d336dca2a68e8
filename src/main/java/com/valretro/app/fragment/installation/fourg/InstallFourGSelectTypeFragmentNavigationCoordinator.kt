/*
 * Adds to the shared installation flow navigation one callback that receives the 4G connection
 * type the user chose.
 */
package com.valretro.app.fragment.installation.fourg

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceConnectionModeEnumModel

interface InstallFourGSelectTypeFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didSelectFourGType(connectionType: DeviceConnectionModeEnumModel)
}
