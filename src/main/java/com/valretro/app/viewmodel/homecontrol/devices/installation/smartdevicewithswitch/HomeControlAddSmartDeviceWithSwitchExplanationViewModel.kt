/*
 * Supplies a fixed title, body and image for the explanation step of adding a smart device with a
 * switch.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

/**
 * The continue and back streams default to null, so this step can be built without navigation
 * input.
 */
class HomeControlAddSmartDeviceWithSwitchExplanationViewModel(
        override var observeContinueChanges: Observable<Any>? = null,
        override var observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel() {

    val titleResId: Int = R.string.home_control_smart_device_with_switch_add_explanation_title
    val bodyResId: Int = R.string.home_control_smart_device_with_switch_add_explanation_body
    val imageResId: Int = R.drawable.img_valretro_switch_large
}
