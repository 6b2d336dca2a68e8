/*
 * Callbacks for the plug-in step: continue with the device, or open a manual by integer resource
 * id.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InstallPlugInFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

     fun didTapNextOnInstallPlugIn(deviceModel: DeviceModel)
     fun onGotoManual(url: Int)
}
