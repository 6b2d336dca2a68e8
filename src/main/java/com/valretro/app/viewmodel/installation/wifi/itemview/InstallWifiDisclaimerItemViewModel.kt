/*
 * Provides a list item whose single override is a fixed title resource for the wifi selection info
 * text.
 */
package com.valretro.app.viewmodel.installation.wifi.itemview

import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class InstallWifiDisclaimerItemViewModel : GeneralItemViewModel() {

    override val titleResId: Int? = R.string.install_select_wifi_info
}
