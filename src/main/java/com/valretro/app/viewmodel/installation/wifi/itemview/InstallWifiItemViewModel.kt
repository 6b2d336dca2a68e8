/*
 * Shows one hotspot as a list row with a wifi icon, its ssid as the title and the supplied click
 * action.
 */
package com.valretro.app.viewmodel.installation.wifi.itemview

import com.valretro.app.R
import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

/**
 * Because this is a data class, equality and copy use only hotspot and method, not the overridden
 * fields.
 */
data class InstallWifiItemViewModel(val hotspot:HotspotModel, override var method: (()->Unit)?) : GeneralItemViewModel() {

    override val iconResId: Int? = R.drawable.ic_wifi_24dp
    override val title:String? = hotspot.ssid

}
