/*
 * Builds the rows for choosing which kind of device to add. All the work happens once in init,
 * using the active service location's device type. Only when that type supports control does it
 * add a battery row, one row per distinct non-switch category, an optional car charger row and a
 * control devices row, and each of these calls a coordinator method on tap. Otherwise the list
 * holds just the header. Titles are null when the context is null.
 */
package com.valretro.app.viewmodel.etc

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragmentNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ETCAddDeviceViewModel(
    context: Context?,
    coordinator: ETCAddDeviceFragmentNavigationCoordinator,
    smartDeviceTypes: List<SmartDeviceTypeModel> = listOf(),
) {
    /**
     * Order after init is the header, the optional car charger row, the rows sorted by title with
     * null titles first, then the control devices row.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.home_control_device_type_title))

        val mainSmartDevices = arrayListOf<GeneralItemViewModel>()
        val serviceLocation = ValretroPreferenceModel.getActiveServiceLocation()
        val deviceType = serviceLocation.deviceType

        // When the device type is null or does not support control, nothing after the header is
        // added.
        if (deviceType != null && deviceType.supportsControl()) {
            mainSmartDevices.add(
                ETCAddDeviceItemViewModel(
                    title = context?.getString(R.string.home_control_device_type_batteries),
                    iconResId = R.drawable.ic_battery_icon,
                    method = { coordinator.didTapAddBattery() },
                    category = SmartDeviceCategoryEnumModel.BATTERY
                )
            )

            // smart devices
            val smartDevices = arrayListOf<ETCAddDeviceItemViewModel>()
            smartDeviceTypes.forEach {
                // Types with no category are skipped.
                val category = it.category ?: return@forEach
                // For example, types A and B in category X and C in category Y yield two rows, one
                // for X and one for Y, built from A and C.
                if (smartDevices.filter { device -> device.category == category }
                        .isEmpty()) { // needed to make sure no duplicate categories are shown
                    // Categories flagged isSmartDeviceWithSwitchCategory get no row here.
                    if (!category.isSmartDeviceWithSwitchCategory) {
                        smartDevices.add(ETCAddDeviceItemViewModel(
                            title = context?.getString(category.titleResId),
                            iconResId = category.iconResId,
                            category = category,
                            method = {
                                if (category.isSmartDeviceWithSwitchCategory) {
                                    coordinator.didTapAddSmartDeviceWithSwitch(it)
                                } else {
                                    // Tapping passes every given type of this category, not only
                                    // the type that created the row.
                                    coordinator.didTapSmartDeviceTypes(smartDeviceTypes.filter { device -> device.category == category })

                                }
                            }
                        ))
                    }
                }
            }
            // Kept in a separate list so the battery and category rows are sorted together.
            mainSmartDevices.addAll(smartDevices)

            // allow charge station
            val containsCarcharger =
                smartDevices.filter { it.category == SmartDeviceCategoryEnumModel.CARCHARGER }
                    .isNotEmpty()
            // The car charger row is offered only when none of the category rows built above is
            // CARCHARGER and the device type allows charging stations.
            if (containsCarcharger.not()) {
                val deviceType = ValretroPreferenceModel.getActiveServiceLocation().deviceType
                if (deviceType != null && deviceType.allowsChargingStations()) {
                    // Added straight to items rather than to mainSmartDevices, so it sits right
                    // after the header and is not sorted; its tap passes a list holding one new
                    // SmartDeviceTypeModel with category CARCHARGER.
                    items.add(
                        ETCAddDeviceItemViewModel(
                            title = context?.getString(R.string.home_control_device_type_car_charger),
                            iconResId = R.drawable.ic_car_charger,
                            method = {
                                val categories =
                                    mutableListOf(SmartDeviceTypeModel(SmartDeviceCategoryEnumModel.CARCHARGER))
                                coordinator.didTapSmartDeviceTypes(categories)
                            },
                            category = SmartDeviceCategoryEnumModel.CARCHARGER
                        )
                    )
                }
            }
            // sort and add them over all smart devices
            items.addAll(mainSmartDevices.sortedBy { it.title })

            // add others
            items.add(GeneralItemViewModel(
                title = context?.getString(R.string.home_control_device_type_control_devices),
                iconResId = R.drawable.ic_comfort_plug,
                method = { coordinator.didTapAddControlDevice() }
            ))
        }
    }
}
