/*
 * Backs the naming step of adding a smart device with a switch: the text stream both stores the
 * latest value in name and feeds a non-empty check, with body, hint and error resources.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddSmartDeviceWithSwitchNameViewModel(
        observeNameChanges: Observable<CharSequence>,
        observeContinueChanges: Observable<Any>,
        observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var name: String? = null
    val bodyResId: Int = R.string.home_control_smart_device_with_switch_add_name_body
    val hintResId: Int = R.string.home_control_smart_device_with_switch_add_name_placeholder
    val errorResId: Int = R.string.home_control_smart_device_with_switch_add_name_error

    init {
        observeNameChanges.subscribe { name = it.toString() }
    }

    /**
     * Drops the first two emissions. After that, empty text maps to false, and only changes in
     * that result are emitted.
     */
    var observeIsValidName = observeNameChanges
            .skip(2)
            .map { name -> name.isNotEmpty() }
            .distinctUntilChanged()

}
