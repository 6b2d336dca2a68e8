/*
 * Backs the manufacturer entry step: the typed-text stream both updates name and drives a validity
 * flag, with hint and error resources for the field.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddSmartDeviceWithSwitchManufacturerViewModel(
        observeNameChanges: Observable<CharSequence>,
        observeContinueChanges: Observable<Any>,
        observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    /**
     * Stays null until the name stream first emits.
     */
    var name: String? = null
    val hintResId: Int = R.string.home_control_smart_device_with_switch_add_manufacturer_placeholder
    val errorResId: Int = R.string.home_control_smart_device_with_switch_add_manufacturer_error

    init {
        observeNameChanges.subscribe {
            name = it.toString()
        }
    }

    /**
     * Ignores the first two emissions, so for the sequence "", "", "A" the first value sent is
     * true.
     */
    var observeIsValidName = observeNameChanges
            .skip(2)
            .map { name -> name.isNotEmpty() }
            .distinctUntilChanged()

}
