/*
 * Pairs a plug status value with an update channel; both default to null, so either may be absent.
 */
package com.valretro.app.model.etc

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import java.io.Serializable

data class SmartSwitchStatusModel(val value: PlugStatusEnumModel? = null,
                                   val updateChannel: UpdateChannelModel? = null
): Serializable
