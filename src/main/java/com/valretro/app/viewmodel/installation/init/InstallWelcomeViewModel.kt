/*
 * Holds the welcome step's fixed title and body string resources and the device type's wide image.
 * The continue and back streams are handed to BaseProgressViewModel. All values are set at
 * construction, so a later change to device is not reflected.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallWelcomeViewModel(val device: DeviceModel,
                              observeContinueChanges: Observable<Any>,
                              observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * -------------------------------------------------------------------------------------------------------------
     * static texts constants for UIBindings
     * -------------------------------------------------------------------------------------------------------------
     */

    val titleResId = R.string.install_welcome_title
    val bodyResId = R.string.install_welcome_body
    /**
     * This is the same wide image resource that the plug-in and location screens read from the
     * device type.
     */
    val iconResId = device.type.imageWideResId
}
