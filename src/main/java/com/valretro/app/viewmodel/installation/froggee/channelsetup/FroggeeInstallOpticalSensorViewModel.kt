/*
 * Supplies fixed title, body and image resource IDs for an optical sensor screen and hands its
 * continue and back streams to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallOpticalSensorViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.froggee_install_optical_sensor_title
    val bodyResId = R.string.froggee_install_optical_sensor_body
    val imageResId = R.drawable.img_froggee_optical_sensor
}
