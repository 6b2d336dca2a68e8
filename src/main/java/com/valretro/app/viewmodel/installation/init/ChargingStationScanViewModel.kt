/*
 * Sets up the charging-station serial scan screen. It accepts any serial of exactly 9 characters
 * with no prefix check, for example "123456789", and passes continue and back events through.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R

import io.reactivex.Observable

class ChargingStationScanViewModel(
    observeSerialNumberChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>?,
    observeBackChanges: Observable<Any>?
) : BaseScanViewModel(
    R.string.ev_charging_scan_title,
    R.string.ev_charging_scan_content,
    R.string.ev_charging_scan_error_label,
    R.string.ev_charging_scan_hint,
    validLength = 9,
    observeSerialNumberChanges = observeSerialNumberChanges,
    observeContinueChanges = observeContinueChanges,
    observeBackChanges = observeBackChanges
)
