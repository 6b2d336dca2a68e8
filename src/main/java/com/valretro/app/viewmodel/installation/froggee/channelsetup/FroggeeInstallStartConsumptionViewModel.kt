/*
 * Holds two sets of title, body and image resource IDs for a start-consumption screen, one for gas
 * and one for water; nothing here chooses between them, and the continue and back streams go
 * straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallStartConsumptionViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val gasTitleResId = R.string.froggee_install_start_consumption_gas_title
    val gasBodyResId = R.string.froggee_install_start_consumption_gas_body
    val gasImageResId = R.drawable.img_froggee_use_gas_start
    val waterTitleResId = R.string.froggee_install_start_consumption_water_title
    val waterBodyResId = R.string.froggee_install_start_consumption_water_body
    val waterImageResId = R.drawable.img_froggee_use_water_start
}
