/*
 * Sets up the charging-station installation serial screen with installation texts. Because
 * `validLength` and `startsWith` are not given, the defaults apply: any serial of exactly 10
 * characters is valid.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R

import io.reactivex.Observable

class InstallChargingStationScanViewModel(
    observeSerialNumberChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>?,
    observeBackChanges: Observable<Any>?
) : BaseScanViewModel(
    R.string.ev_line_installation_scan_identification_charging_station,
    R.string.infinity_install_scan_serial_number_body,
    R.string.install_serial_input_length_error,
    R.string.install_serial_input_hint,
    observeSerialNumberChanges = observeSerialNumberChanges,
    observeContinueChanges = observeContinueChanges,
    observeBackChanges = observeBackChanges
)
