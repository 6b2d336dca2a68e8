/*
 * Builds, once in init, the rows of label-value pairs for the recap screen of an output module
 * control. The first row is always the control's name. Custom controls then list which
 * configuration matches each channel state combination; other view types add one row with their
 * title. The four overridden resource ids supply the screen's title, message and buttons.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleChannelState
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import java.io.Serializable

/**
 * Context is transient, so it is not serialized and is null after deserialization until
 * reassigned; the rows that read it are built only once, in init.
 */
class OutputModuleOutputRecapViewModel(@Transient override var context: Context?, val control: OutputModuleControlModel, val device: DeviceModel): BaseInstallSuccessViewModel(),
    Serializable {
    override val titleResId: Int? = R.string.output_module_add_output_recap_title
    override val messageResId: Int? = R.string.output_module_add_output_recap_message
    override val buttonResId: Int? = R.string.output_module_add_output_recap_save_button
    override val secondaryButtonResId: Int? = R.string.output_module_add_output_recap_back_button

    init {
        // Replaces whatever list the base class held, so rows appear in exactly the order they are
        // added below.
        items = arrayListOf()

        items.add(SuccessItemValueViewModel(titleResId = R.string.output_module_add_output_recap_name, value = control.name))
        if (control.getViewType() == OutputModuleOutputControlViewTypeEnumModel.CUSTOM) {
            // A null channel list counts as zero channels; any count other than 1 or 2 adds no
            // rows beyond the name.
            when (control.channels?.size ?: 0) {
                1 -> {
                    val channelId = control.channels?.first()?.id
                    channelId?.let { id ->
                        // Channel ids are 1-based, channel states are indexed from 0
                        val channelOnConfiguration = control.configurations?.firstOrNull { it.channelStates?.get(id - 1) == OutputModuleChannelState.ON }
                        // With firstOrNull, the first configuration in list order wins when
                        // several share a state; if none matches, the row's value is null.
                        val channelOffConfiguration = control.configurations?.firstOrNull { it.channelStates?.get(id - 1) == OutputModuleChannelState.OFF }

                        // Without a context the single-channel titles cannot be formatted, so both
                        // rows are skipped; with channel id 2, each title gets "2" substituted.
                        context?.let { context ->
                            items.add(SuccessItemValueViewModel(title = String.format(context.getString(R.string.output_module_add_output_recap_single_on), id.toString()), value = channelOnConfiguration?.name))
                            items.add(SuccessItemValueViewModel(title = String.format(context.getString(R.string.output_module_add_output_recap_single_off), id.toString()), value = channelOffConfiguration?.name))
                        }
                    }
                }
                2 -> {
                    // Each lookup tests both state slots, index 0 for the first channel and 1 for
                    // the second, so the ON/OFF row names a configuration whose first channel is
                    // on and whose second is off.
                    val channelOnOnConfiguration = control.configurations?.firstOrNull { it.channelStates?.get(0) == OutputModuleChannelState.ON && it.channelStates?.get(1) == OutputModuleChannelState.ON }
                    val channelOnOffConfiguration = control.configurations?.firstOrNull { it.channelStates?.get(0) == OutputModuleChannelState.ON && it.channelStates?.get(1) == OutputModuleChannelState.OFF }
                    val channelOffOnConfiguration = control.configurations?.firstOrNull { it.channelStates?.get(0) == OutputModuleChannelState.OFF && it.channelStates?.get(1) == OutputModuleChannelState.ON }
                    val channelOffOffConfiguration = control.configurations?.firstOrNull { it.channelStates?.get(0) == OutputModuleChannelState.OFF && it.channelStates?.get(1) == OutputModuleChannelState.OFF }

                    items.add(SuccessItemValueViewModel(titleResId = R.string.output_module_add_output_recap_combination_on_on, value = channelOnOnConfiguration?.name))
                    items.add(SuccessItemValueViewModel(titleResId = R.string.output_module_add_output_recap_combination_on_off, value = channelOnOffConfiguration?.name))
                    items.add(SuccessItemValueViewModel(titleResId = R.string.output_module_add_output_recap_combination_off_on, value = channelOffOnConfiguration?.name))
                    items.add(SuccessItemValueViewModel(titleResId = R.string.output_module_add_output_recap_combination_off_off, value = channelOffOffConfiguration?.name))
                }
            }
        } else {
            // With a null context this row's value is null.
            items.add(SuccessItemValueViewModel(titleResId = R.string.setup_output_module_recap_view_type, value = context?.getString(control.getViewType().titleResId)))
        }
    }
}
