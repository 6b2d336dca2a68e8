/*
 * Describes one list row built from a device type, up to two status items, a MAC address, a state
 * that starts at INITIAL and an optional selection callback. The row icon is picked from the first
 * status item according to the device type, and the two titles come from the first and second
 * items.
 */
package com.valretro.app.viewmodel.installation.color.itemview

import com.valretro.app.fragment.installation.energy.color.LightEmittingStateEnumModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel

/**
 * As a data class, equals, hashCode and copy cover only these constructor values, including the
 * callback, which is compared by reference; the icon below is not part of them.
 */
data class InstallLightEmittingItemViewModel(
    val deviceType: DeviceTypeEnumModel? = null,
    val firstItem: InstallLightStatusViewModel? = null,
    val secondItem: InstallLightStatusViewModel? = null,
    val macAddress: String? = null,
    val state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL,
    var selectMethod: ((InstallLightStatusViewModel, DeviceTypeEnumModel, LightEmittingStateEnumModel, String?) -> Unit)? = null
) : GeneralItemImageViewModel() {

    /**
     * Computed once at construction. For example, PLUS or PRO gives the first item's pro image,
     * while a null device type, a missing first item or any type not listed gives null.
     */
    override val iconResId: Int? = when (deviceType) {
        DeviceTypeEnumModel.ENERGY,
        DeviceTypeEnumModel.SOLAR,
        DeviceTypeEnumModel.FROGGEE -> {
            firstItem?.energyImageResId
        }
        DeviceTypeEnumModel.PLUS,
        DeviceTypeEnumModel.PRO -> {
            firstItem?.proImageResId
        }
        DeviceTypeEnumModel.VALRETRO2,
        DeviceTypeEnumModel.POWERBOX,
        DeviceTypeEnumModel.CTHUB_OPEN,
        DeviceTypeEnumModel.CTHUB_CLOSED -> {
            firstItem?.infinityImageResId
        }
        DeviceTypeEnumModel.WIFI_CONNECT -> {
            firstItem?.wifiConnectImageResId
        }
        DeviceTypeEnumModel.ETHERNET_CONNECT -> {
            firstItem?.ethernetConnectImageResId
        }
        DeviceTypeEnumModel.P1S1,
        DeviceTypeEnumModel.FOURG_CONNECT -> {
            firstItem?.otherConnectImageResId
        }
        else -> null
    }

    /**
     * Both titles are read again on every access and are null when the matching item is absent.
     */
    val firstItemTitleResId
        get() = firstItem?.titleContinuousResId

    val secondItemTitleResId
        get() = secondItem?.titleContinuousResId

}
