/*
 * Declares the navigation callbacks that the MID meter setup step adds to the base installation
 * flow: opening one measurement's detail and finishing with a device.
 */
package com.valretro.app.fragment.installation.infinity.mid

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityMeasurementModel

interface InstallMidMeterSetupFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapMidMeterSetupDetail(measurement: InfinityMeasurementModel)
    fun didSetupMIDMeters(device: DeviceModel)
}
