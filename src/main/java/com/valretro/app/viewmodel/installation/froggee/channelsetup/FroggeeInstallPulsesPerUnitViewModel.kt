/*
 * Validates a pulses-per-unit entry: the text stream drives observeIsValidPulse, which reports
 * whether the input parses as a number above zero, next to fixed title, body, hint and error
 * resource IDs.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallPulsesPerUnitViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>, observePulsesChanges: Observable<CharSequence>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.froggee_install_pulses_per_unit_title
    val bodyResId = R.string.froggee_install_pulses_per_unit_body
    val hintResId = R.string.froggee_install_pulses_per_unit_placeholder
    val errorResId = R.string.froggee_install_pulses_per_unit_error_message
    var observeIsValidPulse: Observable<Boolean>

    init {
        observePulsesChanges.subscribe { }
        // The first emission is skipped and repeats are dropped; for example "2.5" gives true,
        // while "0" or "-3" gives false.
        observeIsValidPulse = observePulsesChanges.skip(1).map {
            // Input that is not a number counts as invalid
            it.isNotEmpty() && (it.toString().toDoubleOrNull() ?: 0.0) > 0.0
        }.distinctUntilChanged()
    }
}
