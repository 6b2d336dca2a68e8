/*
 * Turns a list of thermostat brands into the rows of a brand picker: a big header, then one image
 * row per brand in list order, and clicking a row hands that brand to the navigation coordinator.
 * The rows are built once in init, so later changes to the thermostats list do not reach items.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.thermostat

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatManufacturerNavigationCoordinator
import com.valretro.app.model.homecontrol.ThermostatBrandEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class HomeControlAddThermostatManufacturerViewModel(
    listener: HomeControlAddThermostatManufacturerNavigationCoordinator,
    thermostats: List<ThermostatBrandEnumModel>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(null, observeBackChanges) {
    val thermostats: List<ThermostatBrandEnumModel> = thermostats
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // With no brands the header is skipped, so items stays empty instead of showing a title
        // with nothing under it.
        if (thermostats.isNotEmpty()) {
            this.items.add(GeneralBigHeaderItemViewModel(R.string.home_control_device_thermostat_brand_title))
        }
        thermostats.forEach { brand ->
            this.items.add(
                GeneralItemImageViewModel(titleResId = brand.brandName,
                imageResId = brand.smallImage,
                method = { listener.onThermostatBrandSelected(brand) })
            )
        }
    }
}
