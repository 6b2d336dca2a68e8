/*
 * Declares every navigation action a device detail screen can trigger. These cover adding devices,
 * Froggee detail, MAC update, channel and data collection steps, manuals, configuration editing,
 * repeated installation, photos, Wi-Fi password change, the web dashboard, the expert portal and
 * the video guide. The interface fixes only the arguments each destination needs. Implementations
 * decide how each screen or page is opened.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel

interface DeviceDetailNavigationCoordinator {
    fun onGoToAddValretroDevice()
    fun onGoToAddFroggeeDevice()
    fun onGoToFroggeeDeviceDetail(device: DeviceModel)
    fun onGotoFroggeeUpdateMac(froggee: FroggeeModel)
    fun onGotoWebDashboard()
    fun onGotoInstallationOverview(device: DeviceModel)
    /**
     * deviceType is a plain Int here, while the other methods take a DeviceTypeEnumModel.
     */
    fun onGotoManual(deviceType: Int)
    fun onGotoHighLevelConfiguration(device: DeviceModel)
    fun onGotoRepeatInstallation(deviceType: DeviceTypeEnumModel, serviceLocation: ServiceLocationModel)
    fun onGotoPhoto(serviceLocation: ServiceLocationModel, deviceType: DeviceTypeEnumModel)
    fun onGotoExpertPortal(url: String)
    fun onGotoFroggeeDeviceInformation(froggee: FroggeeModel)
    /**
     * froggeeChannelEnum is nullable, so implementations must accept a call with no channel given.
     */
    fun onGotoFroggeeChannelConfiguration(froggee: FroggeeModel, froggeeChannelEnum: FroggeeInstallInputEnumModel?)
    fun onGotoFroggeeCollectData(froggee: FroggeeModel)
    fun onGotoChannelConfiguration(deviceTypeEnumModel: DeviceTypeEnumModel)
    fun onGotoEditConfiguration(device: DeviceModel, serviceLocation: ServiceLocationModel, configuration: InstallConfigurationModel)
    fun onGotoChangeWifiPassword(device: DeviceModel, serviceLocation: ServiceLocationModel)
    fun onGotoVideoInstallationGuide(configuration: InstallConfigurationModel, deviceType: DeviceTypeEnumModel)
}
