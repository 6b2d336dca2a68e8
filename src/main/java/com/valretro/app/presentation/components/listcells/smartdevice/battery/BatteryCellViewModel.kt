/*
 * Derives fixed display fields for a battery cell once, at construction.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.battery

import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.homecontrol.BatteryModel

class BatteryCellViewModel(battery: BatteryModel) {
    val title: String? = battery.name
    val subtitle: String? = battery.deviceType?.name
    val iconResId: Int = R.drawable.ic_battery_icon
    /**
     * Null when capacity is null; otherwise the number directly followed by the unit label.
     */
    val value: String? = battery.currentCapacity?.let {
        "$it${UnitTypeEnumModel.KILO_WATT_HOUR.label}"
    }
}
