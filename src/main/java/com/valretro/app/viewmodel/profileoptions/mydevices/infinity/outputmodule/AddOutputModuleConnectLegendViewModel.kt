/*
 * Builds two legend labels for the on and off states of an output module's first channel, and
 * fills them only when a context is given. Each label formats a channel-state string with that
 * channel's id. For on/off controls it then appends the plug on/off wording, while other view
 * types leave the text ending in " = ".
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class AddOutputModuleConnectLegendViewModel(context: Context?, control: OutputModuleControlModel) : BaseProgressViewModel() {

    /**
     * Both labels stay empty strings when the context is null.
     */
    var outputOnText = ""
    var outputOffText = ""

    init {
        context?.apply {
            // A null or empty channel list falls back to id 1.
            val onStateText = String.format(getString(R.string.home_control_detail_output_module_single_on), (control.channels?.firstOrNull()?.id ?: 1).toString())
            val offStateText = String.format(getString(R.string.home_control_detail_output_module_single_off), (control.channels?.firstOrNull()?.id ?: 1).toString())

            if (control.getViewType() == OutputModuleOutputControlViewTypeEnumModel.ON_OFF) {
                outputOnText = onStateText + " = ${getString(R.string.home_control_comfort_plug_on)}"
                outputOffText = offStateText + " = ${getString(R.string.home_control_comfort_plug_off)}"
            } else {
                outputOnText = "$onStateText = "
                outputOffText = "$offStateText = "
            }

        }
    }

}
