/*
 * Builds the device-type picker list: a header, then one tappable image row per energy monitor
 * type, shown only while no installed type is an energy monitor. Tapping a row passes its type to
 * listener.onStartInstallForMonitorType.
 */
package com.valretro.app.viewmodel.installation

import com.valretro.app.R
import com.valretro.app.fragment.installation.InstallDeviceTypeFragmentNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class InstallDeviceTypeViewModel(val installedTypes: List<DeviceTypeEnumModel>,
                                 val listener: InstallDeviceTypeFragmentNavigationCoordinator) {

    var items = ArrayList<GeneralItemViewModel>()
    var energyMonitorTypes = listOf(
            DeviceTypeEnumModel.PRO,
            DeviceTypeEnumModel.PLUS,
            DeviceTypeEnumModel.SOLAR,
            DeviceTypeEnumModel.ENERGY
    )
    var gasWaterMonitorTypes = listOf(
            DeviceTypeEnumModel.FROGGEE
    )

    /**
     * This block must stay below energyMonitorTypes, because properties and init blocks run in
     * source order and the list would still be null here otherwise.
     */
    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.install_device_type_title))

        // With installed types [SOLAR] the list holds only the header; with none installed it gets
        // four rows, in the order PRO, PLUS, SOLAR, ENERGY.
        if (!hasEnergyMonitorInstalled()) {
            energyMonitorTypes.forEach {
                items.add(GeneralItemImageViewModel(imageResId = it.imageResId, titleResId = it.titleResId, method = { listener.onStartInstallForMonitorType(it) }))
            }
        }
    }

    /**
     * Stops at the first installed type found in energyMonitorTypes; an empty installedTypes gives
     * false.
     */
    private fun hasEnergyMonitorInstalled(): Boolean {
        installedTypes.forEach {
            if (energyMonitorTypes.contains(it)) {
                return true
            }
        }
        return false
    }

    private fun hasGasWaterMonitorInstalled(): Boolean {
        installedTypes.forEach {
            if (gasWaterMonitorTypes.contains(it)) {
                return true
            }
        }
        return false
    }

}
