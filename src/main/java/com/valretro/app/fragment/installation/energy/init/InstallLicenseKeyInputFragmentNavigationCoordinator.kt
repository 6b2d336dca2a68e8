package com.valretro.app.fragment.installation.energy.init

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel

interface InstallLicenseKeyInputFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

	/**
	 * Receives the device after the license key step.
	 */
	fun didValidateLicenseKey(deviceModel: DeviceModel)
}
