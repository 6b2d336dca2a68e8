/*
 * Builds the battery brand list screen. DEPRECATED manufacturers are removed, and a header is
 * added. The rest are ordered by status into rows that show name, logo and a status subtitle.
 * Tapping a row calls listener.onManufacturerSelected with that manufacturer. No continue
 * observable is passed to BaseProgressViewModel, only back.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryManufacturerNavigationCoordinator
import com.valretro.app.model.homecontrol.BatteryManufacturerModel
import com.valretro.app.model.homecontrol.BatteryManufacturerStatusEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class HomeControlAddBatteryManufacturerViewModel(
        listener: HomeControlAddBatteryManufacturerNavigationCoordinator,
        val manufacturers:  List<BatteryManufacturerModel>,
        observeBackChanges: Observable<Any>
) : BaseProgressViewModel(
        null,
        observeBackChanges
) {

    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // The filtered list keeps the input order, which the stable sorts below preserve within
        // each status group.
        var filtered = manufacturers.filter { it.status != BatteryManufacturerStatusEnumModel.DEPRECATED }
        items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.home_control_device_battery_brand_title))
        // Boolean compareTo puts false before true, so each stable sort moves matching items to
        // the end, and the last sort wins. Final order is other or null statuses, then AVAILABLE,
        // then COMING_SOON, then SUPPORT. For example, [SUPPORT a, AVAILABLE b, COMING_SOON c,
        // AVAILABLE d] becomes [b, d, c, a].
        filtered.sortedWith(Comparator { o1, o2 -> (o1?.status == BatteryManufacturerStatusEnumModel.AVAILABLE).compareTo(o2?.status == BatteryManufacturerStatusEnumModel.AVAILABLE) })
                .sortedWith(Comparator { o1, o2 -> (o1?.status == BatteryManufacturerStatusEnumModel.COMING_SOON).compareTo(o2?.status == BatteryManufacturerStatusEnumModel.COMING_SOON) })
                .sortedWith(Comparator { o1, o2 -> (o1?.status == BatteryManufacturerStatusEnumModel.SUPPORT).compareTo(o2?.status == BatteryManufacturerStatusEnumModel.SUPPORT) })
                .forEach { manufacturer ->
                    items.add(
                            GeneralItemImageViewModel(
                                    title = manufacturer.name,
                                    imageUrl = manufacturer.logo,
                                    subTitleResId = manufacturer.status?.textResId,
                                    method = {
                                        listener.onManufacturerSelected(manufacturer)
                                    }
                            )
                    )
                }
    }
}
