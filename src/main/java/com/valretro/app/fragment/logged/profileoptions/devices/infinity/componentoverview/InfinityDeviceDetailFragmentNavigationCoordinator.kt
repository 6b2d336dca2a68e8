/*
 * Declares the navigation callbacks that an Infinity device detail screen hands off to, grouped by
 * component: generic device actions, input module, CT-Hub, measurement, install guide and AC
 * charging controller. Whatever implements it picks the destination for each tap.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview

import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel

interface InfinityDeviceDetailFragmentNavigationCoordinator {

    //Generic
    fun didRemoveInfinityDevice(device: DeviceModel)
    fun didTapGoToPowerBoxReplace(device: DeviceModel)
    fun didTapGoToReplaceMonitor(device: DeviceModel)
    fun didTapGoToResetWifiSettings(device: DeviceModel)

    //Input Module
    fun didTapAddInputToInputModule(inputId: Int, device: DeviceModel)
    /**
     * Adding an input passes only an input id, while editing passes the existing channel model
     * along with the device.
     */
    fun didTapEditInputOfInputModule(input: InputModuleInputChannelModel, device: DeviceModel)

    //CT-Hub
    fun didTapGoToHubReplace(device: DeviceModel)
    fun didRemoveCTHub(device: DeviceModel)

    //Infinity Measurement
    fun didTapConfigureMid(actual: InfinityMeasurementModel)

    //Miscellaneous
    fun didTapOpenInstallGuide(device: DeviceModel)

    // AC charging controller Management
    fun didTapConfigureACChargingController(device: DeviceModel)
    fun didTapGoToACChargingControllerSmartDevice(device: DeviceModel)

}
