/*
 * Builds the ordered rows of a battery recap screen from the battery model given at construction,
 * and passes the continue and back observables unchanged to BaseProgressViewModel. Every row is
 * created once in the init block, so later changes to battery or its fields do not alter items.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import com.valretro.app.R
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddBatteryRecapViewModel(var battery: BatteryModel,
                                          observeContinueChanges: Observable<Any>,
                                          observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var items = ArrayList<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.home_control_battery_recap_title))
        items.add(GeneralParagraphItemViewModel(null, R.string.home_control_battery_recap_message))
        items.add(GeneralValueItemViewModel(titleResId = R.string.home_control_battery_recap_name,
                                            value = battery.name))
        // Manufacturer, device type and channels each add a row only when non-null, while the
        // header, paragraph, name, IP address and port rows are always added, so the list holds
        // between five and eight entries.
        battery.manufacturer?.let {
            items.add(GeneralValueItemViewModel(titleResId = R.string.home_control_battery_recap_manufacturer,
                                                value = it.name))
        }
        battery.deviceType?.let {
            items.add(GeneralValueItemViewModel(titleResId = R.string.home_control_battery_recap_device_type,
                                                value = it.name))
        }
        items.add(GeneralValueItemViewModel(titleResId = R.string.home_control_battery_recap_ip,
                                            value = battery.ipAddress))
        items.add(GeneralValueItemViewModel(titleResId = R.string.home_control_battery_recap_port,
                                            value = battery.ipPort.toString()))
        // Channel names are joined with a comma and a space, so channels named A and B give "A,
        // B"; a non-null empty list still adds a row, with an empty value.
        battery.inputChannels?.let {
            items.add(GeneralValueItemViewModel(titleResId = R.string.home_control_battery_recap_channels,
                                                value = it.map { it.name }.joinToString(", ")))
        }
    }

}
