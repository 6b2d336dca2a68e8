/*
 * Supplies the image, title and body resources for the wall-mount step; continue and back streams
 * go straight to the base progress view model.
 */
package com.valretro.app.viewmodel.installation.p1s1module

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class P1S1ModuleWallMountViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var imageResId = R.drawable.img_install_p1s1_wall_mount

    val titleResId = R.string.p1s1_module_wall_mount_title

    val bodyResId = R.string.p1s1_module_wall_mount_body
}
