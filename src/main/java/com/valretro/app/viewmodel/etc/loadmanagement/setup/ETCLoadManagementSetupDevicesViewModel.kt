/*
 * Builds the row view models for the device-selection step of load management setup: a big header,
 * a subtitle paragraph, then one tappable row per smart device in the order given by
 * NaturalOrderComparator. Each row's tap hands its device to the coordinator. The list is filled
 * once, in init, and never changes afterwards.
 */
package com.valretro.app.viewmodel.etc.loadmanagement.setup

import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupDevicesNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.util.NaturalOrderComparator
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class ETCLoadManagementSetupDevicesViewModel(val smartDevices: List<SmartDeviceModel>,
                                             val coordinator: ETCLoadManagementSetupDevicesNavigationCoordinator) : BaseProgressViewModel() {
    val items = ArrayList<GeneralItemViewModel>()

    init {
        // With no devices, items stays completely empty, header and subtitle included.
        if (smartDevices.isNotEmpty()) {
            items.add(GeneralBigHeaderItemViewModel(R.string.load_management_setup_devices_title))
            items.add(GeneralParagraphItemViewModel(null, R.string.load_management_setup_devices_subtitle))
            // sortedWith returns a new sorted list, so the order of the smartDevices property
            // itself is left as passed in.
            smartDevices.sortedWith(object : NaturalOrderComparator() {}).forEach {
                buildSmartDevice(it)
            }
        }
    }

    /**
     * The icon can end up null when the device has no model and no type or category icon.
     */
    private fun buildSmartDevice(smartDevice: SmartDeviceModel) {
        // Use the charging station model icon, falling back to the device category icon
        items.add(GeneralDualItemViewModel(
                title = smartDevice.name,
                iconResId = (smartDevice.model?.getIconResId() ?: smartDevice.type?.category?.iconResId),
                method = { coordinator.didTapDevice(smartDevice) }))
    }
}
