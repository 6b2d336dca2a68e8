/*
 * Builds the ordered row list for a screen that picks an output-module device, with taps routed to
 * the navigation coordinator. With devices present the list is a header, a paragraph, one row per
 * device in list order, then a scan card. With no devices it holds only a scan card using the
 * empty-state strings. All rows are built once in init, so a later change to the device list is
 * not reflected.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleSelectOutputFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualRightIconItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddOutputModuleSelectOutputViewModel(
    val context: Context?,
    val coordinator: AddOutputModuleSelectOutputFragmentNavigationCoordinator,
    val outputModuleDevices: List<DeviceModel>,
    override val observeBackChanges: Observable<Any>?
) : BaseProgressViewModel() {

    /**
     * Row order here is the display order: header, paragraph, devices, then scan card.
     */
    val items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // An empty list skips the header and device rows entirely and shows only the empty-state
        // scan card.
        if (outputModuleDevices.isNotEmpty()) {
            items.add(
                GeneralBigHeaderItemViewModel(titleResId = R.string.output_module_add_select_output_title)
            )
            items.add(
                GeneralParagraphItemViewModel(
                    paragraphResId = R.string.output_module_add_select_output_content
                )
            )

            outputModuleDevices.forEach { outputModuleDevice ->
                items.add(
                    GeneralDualRightIconItemViewModel(
                        title = context?.let {
                            // A null or empty name falls back to the device type's title string;
                            // with a null context the title itself is null.
                            if (outputModuleDevice.name.isNullOrEmpty()) {
                                it.getString(outputModuleDevice.type.titleResId)
                            } else {
                                outputModuleDevice.name
                            }
                        },
                        subTitle = context?.let {
                            // Inserts the serial number into the localized format string; with a
                            // null context the subtitle is null.
                            String.format(
                                it.getString(R.string.my_valretro_devices_cell_serialNumber),
                                outputModuleDevice.serialNumber
                            )
                        },
                        iconLeftResId = outputModuleDevice.type.iconResId,
                        iconRightResId = if (outputModuleDevice.active == false) {
                            // The warning icon appears only when active is false; any other value
                            // leaves the right icon unset.
                            R.drawable.ic_warning_no_background_24dp
                        } else {
                            null
                        },
                        tintIconRightResId = if (outputModuleDevice.active == false) {
                            // The error tint follows the same rule as the icon, so a tint is never
                            // set without the warning icon.
                            R.color.errorColor
                        } else {
                            null
                        },
                        method = {
                            coordinator.didSelectOutputModule(
                                device = outputModuleDevice
                            )
                        }
                    )
                )
            }

            // The scan action receives the full list of devices already shown.
            items.add(
                GeneralButtonTextItemViewModel(
                    titleResId = R.string.output_module_add_select_output_scan_title,
                    messageResId = R.string.output_module_add_select_output_scan_content,
                    buttonResId = R.string.output_module_add_select_output_scan_button,
                    method = {
                        coordinator.didTapScanForDevices(
                            devices = outputModuleDevices
                        )
                    }
                )
            )
        } else {
            // Here the list passed to the scan action is always empty.
            items.add(
                GeneralButtonTextItemViewModel(
                    titleResId = R.string.output_module_add_select_output_empty_title,
                    messageResId = R.string.output_module_add_select_output_empty_content,
                    buttonResId = R.string.output_module_add_select_output_empty_button,
                    method = {
                        coordinator.didTapScanForDevices(
                            devices = outputModuleDevices
                        )
                    }
                )
            )
        }
    }
}
