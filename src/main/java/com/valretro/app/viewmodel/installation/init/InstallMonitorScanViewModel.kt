/*
 * Configures BaseScanViewModel for the monitor serial-number scan screen. It passes the title,
 * body, length-error and hint string resources by position in that order. The serial-number,
 * continue and back streams are passed by name.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R
import io.reactivex.Observable

class InstallMonitorScanViewModel(
        observeSerialNumberChanges: Observable<CharSequence>,
        observeContinueChanges: Observable<Any>?,
        observeBackChanges: Observable<Any>?)
    : BaseScanViewModel(R.string.infinity_install_scan_serial_number_genius_wifi_connect_title,
        R.string.infinity_install_scan_serial_number_body,
        R.string.install_serial_input_length_error,
        R.string.install_serial_input_hint,
        observeSerialNumberChanges = observeSerialNumberChanges,
        observeContinueChanges = observeContinueChanges,
        observeBackChanges = observeBackChanges) {

}
