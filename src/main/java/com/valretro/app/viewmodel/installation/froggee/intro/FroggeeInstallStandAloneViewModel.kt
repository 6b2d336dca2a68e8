/*
 * Exposes title and body string ids for the stand-alone step and the FROGGEE device type's wide
 * image id; the continue and back streams go only to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.intro

import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class FroggeeInstallStandAloneViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * Public outputs.
     */
    val titleResId: Int = R.string.froggee_install_stand_alone_title
    val bodyResId: Int = R.string.froggee_install_stand_alone_body
    val iconResId: Int = DeviceTypeEnumModel.FROGGEE.imageWideResId
}
