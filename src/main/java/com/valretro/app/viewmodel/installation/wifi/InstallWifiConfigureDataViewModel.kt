/*
 * Backs the Wi-Fi data configuration progress screen and exposes error text built from the
 * context. Only a continue stream is passed to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallWifiConfigureDataViewModel(val context: Context?, val device: DeviceModel, override var observeContinueChanges: Observable<Any>? = null) : BaseProgressViewModel(observeContinueChanges = observeContinueChanges) {
    /**
     * The getter ignores the stored value and, on each read, joins the main error text and the
     * support text with a blank line. If the context is null, each part appears as the text
     * "null".
     */
    var errorMessage: String? = null
        get() = "${this.context?.getString(R.string.install_wifi_configure_data_error_message)}\n\n${this.context?.getString(R.string.install_wifi_configure_data_error_support_message)}"

    var internalErrorMessage: String? = null
        get() = if (device.type.isConnectMonitor() || device.type == DeviceTypeEnumModel.P1S1) null else null
}
