/*
 * Lists the four device kinds a home control row can be, each pairing a brand string resource with
 * an icon drawable.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.R

enum class HomeControlDeviceItemTypeViewModel(
        val brandResId: Int,
        val iconResId: Int) {
    COMFORT_PLUG(R.string.home_control_comfort_plug_title, R.drawable.ic_comfort_plug),
    VALRETRO_SWITCH(R.string.home_control_valretro_switch_title, R.drawable.ic_valretro_switch),
    /**
     * Both thermostat kinds use the same icon, so only brandResId tells them apart.
     */
    THERMOSTAT_NEST(R.string.home_control_thermostat_nest, R.drawable.ic_thermostat),
    THERMOSTAT_TADO(R.string.home_control_thermostat_tado, R.drawable.ic_thermostat)
}
