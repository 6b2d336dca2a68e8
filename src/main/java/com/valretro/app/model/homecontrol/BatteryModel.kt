/*
 * Holds a battery's connection address and port, brand, device type, capacity and charge readings
 * as a mutable data class extending BaseHomeControlModel. Every field is nullable and defaults to
 * null, except inputChannels, which starts as an empty list.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel

data class BatteryModel(
    var id: String? = null,
    var favourite: Boolean? = null,
    var name: String? = null,
    var ipAddress: String? = null,
    var ipPort: Int? = null,
    var manufacturer: BatteryManufacturerModel? = null,
    var deviceType: BatteryDeviceType? = null,
    var currentCapacity: Double? = null,
    var maxCapacity: Double? = null,
    var stateOfCharge: Int? = null,
    var modeUpdateChannel: UpdateChannelModel? = null,
    var inputChannels: List<ChannelConfigurationModel>? = emptyList()
) : BaseHomeControlModel()
