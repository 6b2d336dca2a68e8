/*
 * Builds the rows for picking a smart device within one category. The rows are an optional header
 * naming the category, then image rows whose taps go to the navigation coordinator. All rows are
 * built once in init, using the active service location read from preferences at that moment, so
 * later changes to that location do not rebuild items. Back presses are handled by
 * BaseProgressViewModel, and no continue stream is passed to it.
 */
package com.valretro.app.viewmodel.etc.add

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceCategoryNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import java.util.Locale

class ETCAddSmartDeviceCategoryViewModel(
        context: Context?,
        smartDeviceTypes: List<SmartDeviceTypeModel>,
        coordinator: ETCAddSmartDeviceCategoryNavigationCoordinator,
        observeBackChanges: Observable<Any>
) : BaseProgressViewModel(null, observeBackChanges) {

    /**
     * Replaced in init by the filtered list, so after construction it no longer holds the excluded
     * types.
     */
    var smartDeviceTypes = smartDeviceTypes
    /**
     * Row order is the insertion order in init: the header, then any EV rows, then the smart
     * device rows.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // The header uses the first type of the unfiltered list. It is skipped when context is
        // null, the list is empty, or that type has no category or title resource. The category
        // name is lower-cased with Locale.ROOT and inserted into the title format string.
        context?.let { safeContext ->
            this.smartDeviceTypes.firstOrNull()?.category?.titleResId?.let { titleResId ->
                items.add(GeneralBigHeaderItemViewModel(title = String.format(safeContext.getString(R.string.etc_add_smart_device_category_title), safeContext.getString(titleResId).toLowerCase(Locale.ROOT))))
            }
        }

        // filter out excluded smart device types
        this.smartDeviceTypes = this.smartDeviceTypes.filter { it.name !in setOf("alfen-modbus-tcp", "powerdale-nextender-advance", "porsche", "keba-udp") }

        // smart EVCharger
        this.smartDeviceTypes.firstOrNull()?.let { smartDeviceType ->
            if (smartDeviceType.category == SmartDeviceCategoryEnumModel.CARCHARGER) {
                // Valretro EV, only when the active location's device type allows charging stations
                if (ValretroPreferenceModel.activeServiceLocation.deviceType?.allowsChargingStations() == true) {
                    // Both EV rows need the first type left after filtering to be a car charger,
                    // so if filtering removes every type, no EV rows appear. Each row passes its
                    // own charging station model to didTapAddEVLine.
                    items.add(GeneralItemImageViewModel(R.string.etc_add_device_valretro_ev_base, imageResId = R.drawable.img_ev_base, method = { coordinator.didTapAddEVLine(EVChargingStationModelEnumModel.BASE) }))
                    items.add(GeneralItemImageViewModel(R.string.etc_add_device_valretro_ev_wall_business, imageResId = R.drawable.img_ev_wall, method = { coordinator.didTapAddEVLine(EVChargingStationModelEnumModel.WALL) }))
                }
            }
        }

        // For a locality-parent location this block is skipped, so the screen can end up with only
        // the header and EV rows. Types are sorted by name rather than by the displayName shown,
        // and each tap hands that type to didSelectSmartDeviceType.
        if (!ValretroPreferenceModel.activeServiceLocation.isFunctionTypeLocalityParent()) {
            // SmartDevices
            this.smartDeviceTypes.sortedBy { it.name }.forEach { smartDeviceType ->
                items.add(GeneralItemImageViewModel(subTitle = smartDeviceType.displayName, imageUrl = smartDeviceType.logoURL, method = { coordinator.didSelectSmartDeviceType(smartDeviceType) }))
            }
        }
    }
}
