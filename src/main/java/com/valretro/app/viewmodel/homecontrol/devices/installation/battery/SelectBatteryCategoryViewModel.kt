/*
 * Builds the rows for a bottom sheet that lets the user pick a battery device type: one header
 * row, then one selectable row for each entry of values, in list order. All the work happens in
 * the initializer, so the rows reflect the constructor arguments as they were when the object was
 * created.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.SelectBatteryCategoryBottomSheetFragmentNavigationCoordinator
import com.valretro.app.model.homecontrol.BatteryDeviceType
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralSelectionItemViewModel

class SelectBatteryCategoryViewModel constructor(@StringRes val titleResId: Int = R.string.home_control_battery_name_select_type_title,
                                                 val activeBatteryDeviceType: BatteryDeviceType?,
                                                 val values: List<BatteryDeviceType>,
                                                 val listener: SelectBatteryCategoryBottomSheetFragmentNavigationCoordinator) {

    var items = ArrayList<GeneralItemViewModel>()

    init {
        items.add(GeneralHeaderItemViewModel(titleResId = titleResId))

        for (value in values) {
            val name = value.name
            // A row counts as selected only when an active type is given and its id equals this
            // value's id, so with a null active type no row is selected.
            val selected = (activeBatteryDeviceType != null && value.id == activeBatteryDeviceType.id)
            // Each lambda captures its own loop value, so tapping a row sends that row's type to
            // listener.onUpdate.
            val action = { -> listener.onUpdate(value) }

            items.add(GeneralSelectionItemViewModel(name, selected = selected, method = action))
        }
    }
}
