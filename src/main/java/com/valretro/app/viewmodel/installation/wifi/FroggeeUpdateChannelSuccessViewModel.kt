/*
 * Success screen after updating a Froggee input channel. Building it marks the channel enabled and
 * merges it into the passed-in model's input channels by id. A match is replaced in place;
 * otherwise the channel is appended.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

import java.io.Serializable

class FroggeeUpdateChannelSuccessViewModel(val froggeeModel: FroggeeModel, val channelSetup: FroggeeChannel?) : BaseInstallSuccessViewModel(), Serializable {
    override val titleResId = R.string.froggee_update_success_configured_input_title
    override val messageResId = R.string.froggee_update_success_configured_input_message
    override val buttonResId = R.string.froggee_update_success_configured_input_button_save

    init {
        if (channelSetup != null) {
            channelSetup.enabled = true
            // Only the first channel with the same id is found, so only that one is replaced if
            // duplicates exist.
            val channel = froggeeModel.inputChannels?.firstOrNull { c -> c.id == channelSetup.id }
            if (channel != null) {
                // Looks up the found channel's position so the update keeps the list order.
                val index = froggeeModel.inputChannels?.indexOf(channel)
                if (index != null) {
                    froggeeModel.inputChannels?.set(index, channelSetup)
                }
            } else {
                // Appends only when the list exists; if inputChannels is null, nothing is added.
                froggeeModel.inputChannels?.add(channelSetup)
            }
        }
    }

}
