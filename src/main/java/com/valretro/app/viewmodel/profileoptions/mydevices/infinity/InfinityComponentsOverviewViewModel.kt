/*
 * Builds the rows for the installation overview screen from a set of devices: a big header, then
 * one row per device sorted by its type's order, then, for some locations, a scan row. Each device
 * row gets either a string resource or a ready text as its title, a serial number subtitle, the
 * type's icon, and a red warning icon when the device needs attention. Taps go to the coordinator,
 * and the read-only case goes to the listener. All rows are built once in the constructor, and
 * nothing here rebuilds them when the devices change.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityComponentsOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityComponentsOverviewListener
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel.*
import com.valretro.app.model.install.accarchargingcontroller.ACChargingControllerStatusEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualRightIconItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class InfinityComponentsOverviewViewModel(context: Context, listener: InfinityComponentsOverviewListener,
                                          coordinator: InfinityComponentsOverviewFragmentNavigationCoordinator,
                                          devices: List<DeviceModel>) {

    /**
     * Filled only by init: the header is always first, and the scan row, when present, is always
     * last.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.device_detail_installation_overview_title))
        // Sorting returns a new list, so the list passed in keeps its order, and that unsorted
        // list is what the scan action later passes on.
        devices.sortedBy { it.type.order }
            .forEach { model ->
                val leftTitle: Int?
                val leftString = when (model.type) {
                    // Each branch sets one of the resource title or the text title and leaves the
                    // other null.
                    VALRETRO2 -> {
                        leftTitle = R.string.monitor_type_genius
                        null
                    }
                    OUTPUT_MODULE -> {
                        leftTitle = null
                        // An empty or missing name falls back to the type's title text.
                        model.name?.takeIf { it.isNotEmpty() } ?: context.getString(model.type.titleResId)
                    }
                    P1S1 -> {
                        leftTitle = R.string.monitor_type_p1s1_module
                        null
                    }
                    INPUT_MODULE -> {
                        leftTitle = null
                        // Missing input data counts as 0 of 0. For example, 4 channels with 3
                        // configured give the name, a space, then the state text formatted with 3
                        // and 4.
                        val configuredChannels = model.input?.channels?.count { it.isConfigured } ?: 0
                        val channelsCount = model.input?.channels?.count() ?: 0
                        "${model.name.takeIf { !it.isNullOrEmpty() } ?: context.getString(model.type.titleResId)} " +
                                String.format(context.getString(R.string.input_module_inputs_state),
                                    configuredChannels, channelsCount)
                    }
                    AC_CAR_CHARGE_CONTROLLER -> {
                        // Only an INITIAL controller shows the type title. Any other status,
                        // including a missing controller, shows the linked station's name, which
                        // may itself be null.
                        if (model.chargingController?.status == ACChargingControllerStatusEnumModel.INITIAL) {
                            leftTitle = model.type.titleResId
                            null
                        } else {
                            leftTitle = null
                            model.chargingController?.chargingStation?.name
                        }
                    }
                    else -> {
                        leftTitle = model.type.titleResId
                        null
                    }
                }
                // Every device type gets the serial number, placed into the localized format, as
                // its subtitle.
                val description = String.format(
                    context.getString(R.string.my_valretro_devices_cell_serialNumber), model.serialNumber)
                val rightIcon: Int?
                val rightIconColor: Int?
                when {
                    // The active flag is nullable: false shows the red warning, while null falls
                    // to the last branch and shows no icon.
                    model.active == false -> {
                        rightIcon = R.drawable.ic_warning_no_background_24dp
                        rightIconColor = R.color.errorColor
                    }
                    model.active == true && model.type == AC_CAR_CHARGE_CONTROLLER -> {
                        // A missing controller also compares unequal to OPERATIONAL, so it gets
                        // the warning too.
                        if (model.chargingController?.status != ACChargingControllerStatusEnumModel.OPERATIONAL) {
                            rightIcon = R.drawable.ic_warning_no_background_24dp
                            rightIconColor = R.color.errorColor
                        } else {
                            rightIcon = null
                            rightIconColor = null
                        }
                    }
                    else -> {
                        rightIcon = null
                        rightIconColor = null
                    }
                }

                // The tap lambda captures this device, so each row opens its own device.
                items.add(GeneralDualRightIconItemViewModel(
                    titleResId = leftTitle,
                    title = leftString,
                    subTitle = description,
                    iconLeftResId = model.type.iconResId,
                    iconRightResId = rightIcon,
                    tintIconRightResId = rightIconColor,
                    method = { coordinator.didTapInfinityDevice(model) }))
            }

        when {
            // The scan row is added only for a VALRETRO2 location. Connect monitors and any other
            // type add nothing.
            ValretroPreferenceModel.activeServiceLocation.deviceType == VALRETRO2 -> {
                items.add(GeneralButtonTextItemViewModel(
                    titleResId = R.string.infinity_components_overview_cell_scan_title,
                    messageResId = R.string.infinity_components_overview_cell_scan_content,
                    buttonResId = R.string.infinity_components_overview_cell_scan_button,
                    method = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // Passes the full list received by the constructor, not the sorted
                            // copy.
                            coordinator.didTapScanForDevices(devices)
                        } else {
                            // When canPerformAction returns false, the tap only reports the
                            // read-only error and nothing navigates.
                            listener.showReadOnlyError()
                        }
                    }))
            }
            ValretroPreferenceModel.activeServiceLocation.deviceType?.isConnectMonitor() == true -> Unit
        }
    }
}
