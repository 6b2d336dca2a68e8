/*
 * Serializable holder for an output module's channel and control lists.
 */
package com.valretro.app.model.install.outputmodule

import java.io.Serializable

class OutputModuleModel(
    var channels: List<OutputModuleOutputChannelModel>? = null,
    var controls: List<OutputModuleControlModel>? = null,
) : Serializable {
    fun hasAvailableOutputs(): Boolean {
        // Counts only channels whose enabled is exactly false, so null enabled flags do not count
        // and a null list yields false.
        return channels?.filter { it.enabled == false }?.size ?: 0 > 0
    }
}
