/*
 * Models a brightness slider row for a charger LED. On construction it finds the device's
 * brightness configuration property and takes that property's first integer value as the starting
 * percentage.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.R
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlLedItemViewModel(
        val ledSmartDevice: SmartDeviceModel,
        var stopTrackingMethod: ((SmartDeviceModel, Int) -> Unit)? = null
) : GeneralItemViewModel() {

    override val titleResId: Int? = R.string.home_control_ev_line_car_charger_connector_led
    override val iconResId: Int? = R.drawable.ic_lights
    val seekbarStep = 1
    /**
     * Takes the first property whose spec name matches exactly, or null if none matches or the
     * list is null.
     */
    val configurationProperty: ConfigurationPropertyModel? = ledSmartDevice.configurationProperties?.firstOrNull {
        it.spec?.name == "etc.smart.device.type.car.charger.led.config.brightness"
    }
    /**
     * Falls back to 100 when the property, its values or the integer is missing, so a stored 40
     * gives 40. It is read only once.
     */
    var currentPercentage = configurationProperty?.values?.firstOrNull()?.integer?.toInt() ?: 100

}
