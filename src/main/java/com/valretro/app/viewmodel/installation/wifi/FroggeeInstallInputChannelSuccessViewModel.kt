/*
 * Success screen after configuring a Froggee input channel. Building it changes the passed-in
 * model: the configured channel is marked enabled and becomes the model's only input channel.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel

import java.io.Serializable

class FroggeeInstallInputChannelSuccessViewModel(val froggeeModel: FroggeeModel, val channelSetup: FroggeeChannel?, val serviceLocation: ServiceLocationModel?) : BaseInstallSuccessViewModel(), Serializable {
    override val titleResId = R.string.froggee_install_success_configured_input_title
    override val messageResId = R.string.froggee_install_success_configured_input_message
    override val buttonResId = R.string.froggee_install_success_configured_input_button_save

    init {
        // With a null channelSetup the model is left untouched.
        if (channelSetup != null) {
            channelSetup.enabled = true
            // Replaces any existing input channels rather than adding to them.
            froggeeModel.inputChannels = listOf(channelSetup).toMutableList()
        }
    }
}
