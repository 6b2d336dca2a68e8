/*
 * Supplies fixed title, body and image resource IDs for an optical fastest-dial screen, passing
 * its continue and back streams to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallOpticalFastestDialViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.froggee_install_optical_fastest_dial_title
    val bodyResId = R.string.froggee_install_optical_fastest_dial_body
    val imageResId = R.drawable.img_froggee_fastest_spinning_wheel
}
