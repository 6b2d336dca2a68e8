/*
 * Gives the installation welcome step fixed title and body strings and an icon, and hands its
 * continue and back streams to the progress base.
 */
package com.valretro.app.viewmodel.evline.installation

import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class EVInstallationWelcomeViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    // region Public fields

    val titleResId = R.string.ev_line_installation_welcome_title
    val bodyResId = R.string.ev_line_installation_welcome_body
    /**
     * Reuses the car charge controller's wide device image.
     */
    val iconResId = DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER.imageWideResId

    // endregion
}
