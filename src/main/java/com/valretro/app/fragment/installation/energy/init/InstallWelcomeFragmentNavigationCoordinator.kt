/*
 * Navigation callback for the welcome step, carrying the device model into the plug-in step.
 */
package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InstallWelcomeFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
     fun onGoToPlugIn(deviceModel: DeviceModel)
}
