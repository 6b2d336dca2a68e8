package com.valretro.app.model

import java.io.Serializable

/**
 * Serializable, so every field type, including the enums and ConfigurationUpdateModel, must also
 * serialize.
 */
data class ChannelConfigurationModel(

        // Zero-based channel index
        val channel: Int? = null,

        // Friendly name of the configuration
        var name: String? = null,

        // If inverting the clamps on this channel
        var reversed: Boolean? = null,

        // True if this channel needs to be tracked for NILM
        var nilm: Boolean? = null,

        var balanced: Boolean? = null,

        // Phase the channel is measured on
        var phase: PhaseTypeEnumModel? = null,

        // Type of consumption of the device
        var consumption: ConsumptionTypeEnumModel? = null,

        // Specifies if the grid is connected to the utility grid or if it's a off-grid network
        var connection: ConnectionTypeEnumModel? = null,

        // Current transformer type defining the measuring range of the sensor
        var cttype: CTTYpeEnumModel? = null,

        val updates: ConfigurationUpdateModel? = null,

        var isActive: Boolean? = null

) : Serializable {

    /**
     * One-based number for display: channel 0 gives 1, channel 5 gives 6. A missing channel gives
     * -1.
     */
    val formattedChannelNumber: Int
        get() = if (channel == null) -1 else channel + 1

}
