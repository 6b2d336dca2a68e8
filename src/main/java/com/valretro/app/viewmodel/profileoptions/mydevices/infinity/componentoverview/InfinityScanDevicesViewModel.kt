/*
 * Builds a flat list of row view models once, at construction: an optional header followed by one
 * two-line row per device. A row's title comes from either a resource id or a composed string.
 * Tapping a row hands its device to the navigation coordinator. Nothing here rebuilds the list
 * later.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityScanDevicesFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

class InfinityScanDevicesViewModel(
    val context: Context?,
    val coordinator: InfinityScanDevicesFragmentNavigationCoordinator,
    devices: List<DeviceModel>?
): BaseProgressViewModel() {

    // -------------------------------------------------------------------------------------------------
    //  Store properties & functions
    // -------------------------------------------------------------------------------------------------

    var items = arrayListOf<GeneralItemViewModel>()

    // -------------------------------------------------------------------------------------------------
    //  Init
    // -------------------------------------------------------------------------------------------------

    init {
        // With a null context no strings can be resolved, so items stays empty even when devices
        // are given.
        context?.let {
            // Elvis binds tighter than the comparison, so a null list counts as 0 and gets no
            // header, just like an empty one.
            if (devices?.count() ?: 0 > 0) items.add(GeneralBigHeaderItemViewModel(R.string.infinity_components_scan_components_title))

            devices?.forEach { device ->
                // Input modules show their name and configured inputs, other devices their type title
                var title: String? = null
                val titleResId: Int? = when (device.type) {
                    DeviceTypeEnumModel.INPUT_MODULE -> {
                        // Example: channels [configured, unconfigured, configured] give 2 of 3; a
                        // missing input or channel list makes either count 0.
                        val totalInputs = device.input?.channels?.filter { it.isConfigured }?.count() ?: 0
                        val totalInputsTotal = device.input?.channels?.size ?: 0
                        // A null or empty device name falls back to the localized title of the
                        // device type.
                        val deviceName = if(device.name.isNullOrEmpty()) context.getString(device.type.titleResId) else device.name
                        val deviceInputs = String.format(context.getString(R.string.input_module_inputs_state), totalInputs, totalInputsTotal)
                        title = "$deviceName $deviceInputs"
                        // Returning null as the resource id makes the row show the composed title
                        // string instead.
                        null
                    }
                    DeviceTypeEnumModel.VALRETRO2 -> R.string.monitor_type_genius
                    else -> device.type.titleResId
                }

                // The serial number is inserted into a localized format string and shown as the
                // subtitle.
                val serialNumber = String.format(context.getString(R.string.my_valretro_devices_cell_serialNumber), device.serialNumber)
                // Each lambda captures its own loop device, so a tap always reports the device of
                // that row.
                items.add(GeneralDualItemViewModel(
                    titleResId = titleResId,
                    title = title,
                    subTitle = serialNumber,
                    iconResId = device.type.iconResId,
                    method = { coordinator.didTapInfinityDevice(device) }
                ))
            }
        }
    }
}
