/*
 * Provides the title and image for the plug-in step of adding a smart device with a switch; the
 * continue and back streams are optional and default to null.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddSmartDeviceWithSwitchPlugInViewModel(
        override var observeContinueChanges: Observable<Any>? = null,
        override var observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel() {

    val titleResId: Int = R.string.home_control_smart_device_with_switch_add_plug_in_title
    val imageResId: Int = R.drawable.img_valretro_switch_large
}
