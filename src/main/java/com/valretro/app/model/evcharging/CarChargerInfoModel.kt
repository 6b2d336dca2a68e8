/*
 * Gathers a car charger's phases, connection status, IEC status and two update channels, one for
 * charging state and one for power. Every field is a nullable var defaulting to null, so it can be
 * filled in after construction.
 */
package com.valretro.app.model.evcharging

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel
import java.io.Serializable

data class CarChargerInfoModel(var phases: List<InfinityMeasurementPhaseEnumModel>? = null,
                                var connectionStatus: SmartDeviceConnectionStatusModel? = null,
                                var iecStatus: EVChargingIECStatusEnumModel? = null,
                                var chargingStateUpdateChannel: UpdateChannelModel? = null,
                                var powerUpdateChannel: UpdateChannelModel? = null
): Serializable
