/*
 * Backs the 4G install step that shows the fixed Wi-Fi/LTE fallback info text. Continue and back
 * events are handed straight to `BaseProgressViewModel`.
 */
package com.valretro.app.viewmodel.installation.fourg

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallFourGWifiLteFallbackInfoViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId: Int = R.string.install_4g_connect_type_wifi_lte_fallback_info_title
    val bodyResId: Int = R.string.install_4g_connect_type_wifi_lte_fallback_info_body
}
