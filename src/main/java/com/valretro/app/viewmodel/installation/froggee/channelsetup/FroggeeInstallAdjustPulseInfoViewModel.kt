/*
 * Holds the fixed title, body and image resource IDs for a pulse-adjustment info screen, and hands
 * its continue and back streams unchanged to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallAdjustPulseInfoViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.froggee_install_adjust_pulse_info_title
    val bodyResId = R.string.froggee_install_adjust_pulse_info_body
    val imageResId = R.drawable.img_froggee_adjust_pulse


}
