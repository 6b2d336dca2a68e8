/*
 * Declares the navigation step that is called once the replacement hub's serial number is
 * confirmed.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityMeasurementModel

interface ReplaceHubSerialNumberFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    /**
     * Receives the raw field text and the measurements filtered to the device's sensor.
     */
    fun didTapNextOnReplaceHubSerialNumberFragment(device: DeviceModel, serialNumber: String, measurements: List<InfinityMeasurementModel>)
}
