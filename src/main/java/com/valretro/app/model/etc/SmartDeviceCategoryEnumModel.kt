/*
 * Lists the smart-device categories. Each pairs a string resource for its title with a drawable
 * for its icon, and the enum also reports which categories count as switch devices.
 */
package com.valretro.app.model.etc

import com.valretro.app.R

enum class SmartDeviceCategoryEnumModel(
    val titleResId: Int,
    val iconResId: Int
) {
    CARCHARGER(
        R.string.etc_smart_device_type_category_car_charger,
        R.drawable.ic_car_charger
    ),

    /**
     * Uses the same title and icon as CARCHARGER, so the two categories look identical on screen.
     */
    CHARGINGSTATION(
        R.string.etc_smart_device_type_category_car_charger,
        R.drawable.ic_car_charger
    ),

    //Switches
    WASHING_MACHINE(
        R.string.etc_smart_device_type_category_washing_machine,
        R.drawable.ic_washing_machine
    ),
    CLOTHES_DRYER(
        R.string.etc_smart_device_type_category_clothes_dryer,
        R.drawable.ic_clothers_dryer
    ),
    DISHWASHER(
        R.string.etc_smart_device_type_category_dish_washer,
        R.drawable.ic_dish_washer
    ),

    BATTERY(
        R.string.etc_smart_device_type_category_battery,
        R.drawable.ic_battery_icon
    ),
    THERMOSTAT(
        R.string.etc_smart_device_type_category_thermostat,
        R.drawable.ic_thermostat
    ),
    LED(
        R.string.etc_smart_device_type_category_led,
        R.drawable.ic_lights
    ),
    /**
     * The category JSON adapter returns this constant for any name it does not recognise.
     */
    CUSTOM(
        R.string.etc_smart_device_type_category_custom,
        R.drawable.ic_other
    );

    /**
     * True only for washing machine, clothes dryer and dishwasher. A new list is built on each
     * read.
     */
    val isSmartDeviceWithSwitchCategory: Boolean
        get() = listOf(
            WASHING_MACHINE,
            CLOTHES_DRYER,
            DISHWASHER
        ).contains(this)
}
