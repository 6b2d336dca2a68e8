/*
 * Holds seven optional channel settings, one per electrical measurement from active power to meter
 * readings; every field defaults to null.
 */
package com.valretro.app.model

import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if each non-null nested UpdateChannelModel is
 * itself serializable.
 */
data class UpdateChannelsModel(
        var activePower: UpdateChannelModel? = null,
        var reactivePower: UpdateChannelModel? = null,
        var current: UpdateChannelModel? = null,
        var lineVoltage: UpdateChannelModel? = null,
        var phaseVoltage: UpdateChannelModel? = null,
        var powerFactor: UpdateChannelModel? = null,
        var meterReadings: UpdateChannelModel? = null
) : Serializable
