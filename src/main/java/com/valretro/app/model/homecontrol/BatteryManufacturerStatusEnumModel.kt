/*
 * Manufacturer availability states. Only COMING_SOON carries a text resource; the others leave
 * textResId null.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.R

enum class BatteryManufacturerStatusEnumModel(val textResId: Int? = null) {
    AVAILABLE,
    COMING_SOON(R.string.home_control_device_battery_brand_status_coming_soon),
    DEPRECATED,
    SUPPORT
}
