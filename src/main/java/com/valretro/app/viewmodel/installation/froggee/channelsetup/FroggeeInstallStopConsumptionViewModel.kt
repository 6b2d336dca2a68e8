/*
 * Supplies fixed resource ids for a stop-consumption step in two parallel sets, one for gas and
 * one for water, each with a title, body and image. The continue and back streams are only handed
 * to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class FroggeeInstallStopConsumptionViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * Public outputs.
     */
    val gasTitleResId: Int = R.string.froggee_install_stop_consumption_gas_title
    val gasBodyResId: Int = R.string.froggee_install_stop_consumption_gas_body
    val gasImageResId: Int = R.drawable.img_froggee_use_gas_stop

    /**
     * The water set mirrors the gas set field for field, so a view can show either set the same
     * way.
     */
    val waterTitleResId: Int = R.string.froggee_install_stop_consumption_water_title
    val waterBodyResId: Int = R.string.froggee_install_stop_consumption_water_body
    val waterImageResId: Int = R.drawable.img_froggee_use_water_stop
}
