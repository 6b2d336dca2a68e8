/*
 * Supplies the fixed image, title and body resources for the cable-connection step, with continue
 * and back handling passed to the base progress view model.
 */
package com.valretro.app.viewmodel.installation.p1s1module

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class P1S1ModuleConnectCablesViewModel(
        observeContinueChanges: Observable<Any>,
        observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val imageResId = R.drawable.img_install_p1s1_setup

    val titleResId = R.string.p1s1_module_connect_cables_title

    val bodyResId = R.string.p1s1_module_connect_cables_body
}
