/*
 * Callback through which a channel row reports its channel and new switch state.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import com.valretro.app.model.ChannelConfigurationModel

interface HomeControlBatterySelectChannelListener {
    fun onSelectChannel(channel: ChannelConfigurationModel, selected: Boolean)
}
