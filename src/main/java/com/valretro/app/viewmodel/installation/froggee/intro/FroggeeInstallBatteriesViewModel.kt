/*
 * Exposes a fixed title, body and drawable resource id for the batteries step, passing the
 * continue and back streams straight to BaseProgressViewModel without subscribing to them here.
 */
package com.valretro.app.viewmodel.installation.froggee.intro

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class FroggeeInstallBatteriesViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * Public outputs.
     */
    val titleResId: Int = R.string.froggee_install_batteries_title
    val bodyResId: Int = R.string.froggee_install_batteries_body
    val iconResId: Int = R.drawable.img_froggee_batteries
}
