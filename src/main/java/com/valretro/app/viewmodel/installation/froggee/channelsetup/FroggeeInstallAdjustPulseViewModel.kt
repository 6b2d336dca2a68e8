/*
 * Holds fixed title and body string resource IDs for a pulse-adjustment screen, passing its
 * continue and back streams straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallAdjustPulseViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.froggee_install_adjust_pulse_title
    val bodyResId = R.string.froggee_install_adjust_pulse_body

}
