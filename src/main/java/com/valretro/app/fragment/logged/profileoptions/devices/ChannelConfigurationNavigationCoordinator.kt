/*
 * Navigation actions the fragment triggers: onCancel from the warning dialog and
 * onGotoFinishInstallation when continue is pressed.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.DeviceTypeEnumModel

interface ChannelConfigurationNavigationCoordinator {
    fun onGotoChannelConfigurationDetail(channel: ChannelConfigurationModel, deviceType: DeviceTypeEnumModel)
    fun onCancel()
    fun onGotoFinishInstallation()
}
