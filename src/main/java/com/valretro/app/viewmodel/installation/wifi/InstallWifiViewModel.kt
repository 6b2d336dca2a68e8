/*
 * Builds the rows for choosing a Wi-Fi network for a device. Assigning networks rebuilds items
 * from scratch: a header, one tappable row per hotspot that reports the choice to the coordinator,
 * and for some device types a rescan row. items is filled only through that setter, so it stays
 * empty until networks is first set.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.fragment.installation.wifi.InstallWifiListFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class InstallWifiViewModel(val coordinator: InstallWifiListFragmentNavigationCoordinator?,
                           val device: DeviceModel,
                           observeBackChanges: Observable<Any>) : BaseProgressViewModel(null, observeBackChanges) {

    // region variables
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()
    var networks: List<HotspotModel>? = null
        set(value) {
            field = value
            // Clearing first keeps a new scan from stacking rows onto the old list. A null list
            // still yields the header, plus the rescan row where the device type allows it.
            items.clear()

            // Add items
            items.add(GeneralBigHeaderItemViewModel(R.string.install_select_wifi_title))
            networks?.forEach { network ->
                val name = network.ssid
                // A hotspot with no strength falls back to the good-signal icon.
                val signal = network.strength?.let { it.iconResId } ?: R.drawable.ic_wifi_good
                // The lambda captures this network, so each row reports its own hotspot. With a
                // null coordinator the tap does nothing.
                items.add(GeneralValueItemViewModel(name, iconResId = signal) { coordinator?.didSelectWifiConfiguration(network) })
            }

            // Rescan option only for Connect monitor, P1S1 and Infinity devices
            if (device.type.isConnectMonitor() || device.type == DeviceTypeEnumModel.P1S1 || device.type.isInfinity()) {
                items.add(GeneralButtonTextItemViewModel(R.string.install_select_wifi_info, messageResId = R.string.install_select_wifi_info_message, buttonResId = R.string.install_select_wifi_info_button) { coordinator?.rescanWifiNetworks() })
            }
        }
    // endregion
}
