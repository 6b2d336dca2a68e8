/*
 * Provides title and body string ids for the material step, plus an image id read from the FROGGEE
 * device type entry, and forwards navigation streams to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.intro

import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class FroggeeInstallMaterialViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * Public outputs.
     */
    val titleResId: Int = R.string.froggee_install_material_title
    val bodyResId: Int = R.string.froggee_install_material_body
    /**
     * Reuses the device type's wide image, so changing that image in DeviceTypeEnumModel changes
     * this screen too.
     */
    val iconResId: Int = DeviceTypeEnumModel.FROGGEE.imageWideResId
}
