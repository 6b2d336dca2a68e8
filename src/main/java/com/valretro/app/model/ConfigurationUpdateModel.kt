package com.valretro.app.model

import java.io.Serializable

/**
 * Each measurement may be null independently. UpdateChannelModel must also be Serializable, or
 * Java serialization fails.
 */
data class ConfigurationUpdateModel(

        // Gives you the latest value of the last active energy measurement of this channel
        val active: UpdateChannelModel? = null,

        // Gives you the latest value of the last reactive energy measurement of this channel
        val reactive: UpdateChannelModel? = null,

        // Gives you the latest value of the last power factor of the measurement of this channel
        val powerFactor: UpdateChannelModel? = null

) : Serializable
