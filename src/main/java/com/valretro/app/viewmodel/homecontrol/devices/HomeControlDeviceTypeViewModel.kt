package com.valretro.app.viewmodel.homecontrol.devices

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceTypeNavigationCoordinator
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

/**
 * Builds the fixed device-type menu once, at construction; each selectable row forwards its click
 * to one listener method.
 */
class HomeControlDeviceTypeViewModel(listener: HomeControlDeviceTypeNavigationCoordinator) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * Insertion order is display order: big header, then the Valretro device section, then the
     * various-device section.
     */
    init {
        items.add(
            GeneralBigHeaderItemViewModel(
                title = R.string.home_control_device_type_title,
            )
        )

        items.add(
            GeneralHeaderItemViewModel(
                title = R.string.home_control_device_type_valretro_device_title
            )
        )

        items.add(
            GeneralItemImageViewModel(
                title = R.string.home_control_valretro_switch_title,
                image = PlugBrandEnumModel.SWITCH.getSmallImage(),
                onItemSelected = {
                    listener.onValretroSwitchSelected()
                })
        )

        // The comfort plug row uses the UNDEFINED brand's small image.
        items.add(
            GeneralItemImageViewModel(
                title = R.string.home_control_comfort_plug_title,
                image = PlugBrandEnumModel.UNDEFINED.getSmallImage(),
                onItemSelected = {
                    listener.onPlugSelected()
                })
        )

        items.add(
            GeneralHeaderItemViewModel(
                title = R.string.home_control_device_type_various_device_title
            )
        )

        // Thermostats and batteries use plain items, so these rows carry no image.
        items.add(
            GeneralItemViewModel(
                title = R.string.home_control_device_type_thermostats,
                onItemSelected = {
                    listener.onThermostatsSelected()
                })
        )

        items.add(
            GeneralItemViewModel(
                title = R.string.home_control_device_type_batteries,
                onItemSelected = {
                    listener.onBatterySystemsSelected()
                })
        )
    }
}
