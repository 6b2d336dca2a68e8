/*
 * Navigation callback that starts installing a chosen device type, on top of the base flow
 * callbacks.
 */
package com.valretro.app.fragment.installation

import com.valretro.app.model.DeviceTypeEnumModel

interface InstallDeviceTypeFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    fun onStartInstallForMonitorType(deviceType: DeviceTypeEnumModel)
}
