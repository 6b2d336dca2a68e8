/*
 * Carries the error message resource for the Wi-Fi activation progress screen. Its back and
 * continue streams are passed to BaseProgressViewModel in the reverse of this constructor's
 * parameter order.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallWifiActivatingViewModel(override var observeBackChanges: Observable<Any>? = null, override var observeContinueChanges: Observable<Any>? = null) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val errorResId = R.string.install_wifi_activating_error_message
}
