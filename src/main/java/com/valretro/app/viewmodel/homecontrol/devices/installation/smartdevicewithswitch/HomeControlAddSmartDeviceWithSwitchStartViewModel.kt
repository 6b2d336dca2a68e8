/*
 * Start step of adding a smart device with a switch, carrying only optional continue and back
 * streams that default to null.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.smartdevicewithswitch

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class HomeControlAddSmartDeviceWithSwitchStartViewModel(
        override var observeContinueChanges: Observable<Any>? = null,
        override var observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel() {
}
