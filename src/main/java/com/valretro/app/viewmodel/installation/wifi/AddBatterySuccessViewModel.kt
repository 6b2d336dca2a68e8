/*
 * Builds the summary rows shown after adding a battery, with fixed title, message and button
 * texts. The init block always adds a name row. It then adds manufacturer, device type, IP
 * address, port and channel rows in that order, each only when its field is non-null.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import java.io.Serializable

class AddBatterySuccessViewModel(
        val battery: BatteryModel
) : BaseInstallSuccessViewModel(), Serializable {

    override val titleResId: Int = R.string.home_control_battery_recap_title

    override val messageResId = R.string.home_control_battery_recap_message

    override val buttonResId: Int = R.string.home_control_battery_recap_primary_button

    override val secondaryButtonResId = R.string.home_control_battery_recap_secundary_button

    init {
        items = ArrayList()
        items.add(SuccessItemValueViewModel(titleResId = R.string.home_control_battery_recap_name,
                value = battery.name))
        battery.manufacturer?.let { it ->
            items.add(SuccessItemValueViewModel(titleResId = R.string.home_control_battery_recap_manufacturer,
                    value = it.name))
        }
        battery.deviceType?.let { it ->
            items.add(SuccessItemValueViewModel(titleResId = R.string.home_control_battery_recap_device_type,
                    value = it.name))
        }
        battery.ipAddress?.let { it ->
            items.add(SuccessItemValueViewModel(titleResId = R.string.home_control_battery_recap_ip,
                    value = it))
        }
        // The port is printed as the result of toInt rather than as the stored value.
        battery.ipPort?.let { it ->
            items.add(SuccessItemValueViewModel(titleResId = R.string.home_control_battery_recap_port,
                    value = it.toInt().toString()))
        }
        // Channel names are joined with ', ', so names A and B give 'A, B'. An empty list still
        // adds the row, with an empty value.
        battery.inputChannels?.let { channels ->
            val channelNames = channels.map { channel ->
                channel.name
            }
            // depending on device type the naming is changed
            val title = if (ValretroPreferenceModel.getActiveServiceLocation().deviceType?.isProPlus() == true) {
                R.string.home_control_battery_recap_channels
            } else {
                R.string.home_control_battery_recap_loads
            }
            items.add(
                    SuccessItemValueViewModel(titleResId = title,
                            value = channelNames.joinToString(separator = ", ")))
        }
    }
}
