/*
 * Pairs the last plug action of a smart switch with an update channel; both are nullable and
 * default to null.
 */
package com.valretro.app.model.etc

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import java.io.Serializable

data class SmartSwitchLastActionModel(
    val value: PlugActionEnumModel? = null,
    val updateChannel: UpdateChannelModel? = null
) : Serializable {

}
