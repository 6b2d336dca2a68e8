/*
 * Supplies title, body and image resource IDs for a magnetic-insert screen, choosing the image
 * from the channel type once, at construction.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallMagneticInsertViewModel(froggeeChannel:FroggeeChannel?, observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId = R.string.froggee_install_magnetic_insert_title
    val bodyResId = R.string.froggee_install_magnetic_insert_body
    /**
     * Only a WATER channel gets the Elster image; a null channel or any other type falls to the
     * generic magnetic sensor image.
     */
    val imageResId = if (froggeeChannel?.type == FroggeeInstallGasWaterEnumModel.WATER) {
        R.drawable.img_froggee_magnetic_sensor_elster
    } else {
        R.drawable.img_froggee_magnetic_sensor
    }
}
