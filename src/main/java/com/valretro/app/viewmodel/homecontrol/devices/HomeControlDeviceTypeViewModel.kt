/*
 * Builds a fixed, ordered list of row view models for choosing a home-control device type, and
 * routes each tappable row to the navigation coordinator. Header rows carry only a title. Each of
 * the four selectable rows wraps a lambda that calls one listener method when invoked, so the
 * listener is held only through those closures. The list is filled once in init and is not changed
 * again here.
 */
package com.valretro.app.viewmodel.homecontrol.devices

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceTypeNavigationCoordinator
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HomeControlDeviceTypeViewModel(listener: HomeControlDeviceTypeNavigationCoordinator) {

    /**
     * Public and mutable, so callers can replace or edit the list after construction.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * Insertion order is display order: big header, then the Valretro device section, then the
     * various-device section.
     */
    init {
        items.add(
            GeneralBigHeaderItemViewModel(
                titleResId = R.string.home_control_device_type_title,
            )
        )

        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.home_control_device_type_valretro_device_title
            )
        )

        // Both image rows take their picture from PlugBrandEnumModel: this one from
        // SMAPPEEE_SWITCH, the next from UNDEFINED.
        items.add(
            GeneralItemImageViewModel(
                titleResId = R.string.home_control_valretro_switch_title,
                imageResId = PlugBrandEnumModel.SMAPPEEE_SWITCH.smallImage,
                method = {
                    listener.onValretroSwitchSelected()
                })
        )

        items.add(
            GeneralItemImageViewModel(
                titleResId = R.string.home_control_comfort_plug_title,
                imageResId = PlugBrandEnumModel.UNDEFINED.smallImage,
                method = {
                    listener.onPlugSelected()
                })
        )

        items.add(
            GeneralHeaderItemViewModel(
                titleResId = R.string.home_control_device_type_various_device_title
            )
        )

        // The two various-device rows are plain GeneralItemViewModel entries with no image, unlike
        // the two rows above.
        items.add(
            GeneralItemViewModel(
                titleResId = R.string.home_control_device_type_thermostats,
                method = {
                    listener.onThermostatsSelected()
                })
        )

        items.add(
            GeneralItemViewModel(
                titleResId = R.string.home_control_device_type_batteries,
                method = {
                    listener.onBatterySystemsSelected()
                })
        )
    }
}
