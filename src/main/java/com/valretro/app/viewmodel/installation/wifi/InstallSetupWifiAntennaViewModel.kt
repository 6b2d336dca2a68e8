/*
 * Holds the resources for the antenna setup progress screen. The continue and back streams are
 * handed to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallSetupWifiAntennaViewModel(val device: DeviceModel, override var observeContinueChanges: Observable<Any>? = null, override var observeBackChanges: Observable<Any>? = null) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val titleResId = R.string.install_setup_antenna_title
    val messageResId = R.string.install_setup_antenna_message
    val successMessageRedId = R.string.install_setup_antenna_message_success
    /**
     * The image is read once, at construction, from the device type's wide image resource.
     */
    val imageResId = device.type.imageWideResId
}
