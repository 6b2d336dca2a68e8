/*
 * Supplies the plug-in step's texts, image and manual link for a device. Every value is computed
 * once at construction from device.type. Pro Plus types get their own title and body and turn on
 * the manual download option.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R
import com.valretro.app.model.DeviceModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallPlugInViewModel(val device: DeviceModel,
                             observeContinueChanges: Observable<Any>,
                             observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * -------------------------------------------------------------------------------------------------------------
     * static texts constants for UIBindings
     * -------------------------------------------------------------------------------------------------------------
     */

    val titleResId = if (device.type.isProPlus()) R.string.install_pro_plus_title else R.string.install_plugin_title
    val bodyResId = if (device.type.isProPlus()) R.string.install_pro_plus_body else R.string.install_plugin_body
    val iconResId = device.type.imageWideResId
    /**
     * This is set for every device type, although showDownloadManual is true only for Pro Plus
     * types.
     */
    val urlResId = device.type.getManualUrl()
    val showDownloadManual = device.type.isProPlus()
}
