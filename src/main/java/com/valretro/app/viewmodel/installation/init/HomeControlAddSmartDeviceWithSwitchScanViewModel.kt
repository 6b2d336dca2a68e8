/*
 * Sets up the smart-device-with-switch serial scan screen. A serial is valid only with exactly 10
 * characters beginning with "40". For example, "4000000001" passes and "5000000001" fails.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R

import io.reactivex.Observable

class HomeControlAddSmartDeviceWithSwitchScanViewModel(
    observeSerialNumberChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>?,
    observeBackChanges: Observable<Any>?
) : BaseScanViewModel(
    R.string.home_control_smart_device_with_switch_add_scan_title,
    R.string.home_control_smart_device_with_switch_add_scan_body,
    R.string.home_control_smart_device_with_switch_add_scan_error,
    R.string.home_control_smart_device_with_switch_add_scan_placeholder,
    10,
    "40",
    observeSerialNumberChanges,
    observeContinueChanges,
    observeBackChanges
)
