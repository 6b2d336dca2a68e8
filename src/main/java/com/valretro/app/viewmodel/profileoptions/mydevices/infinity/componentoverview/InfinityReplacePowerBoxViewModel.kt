/*
 * Supplies two fixed string resource ids for a screen's header and hands the back-event stream to
 * BaseProgressViewModel; it holds no other state or logic.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview

import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

/**
 * Only the back stream is passed to the base, by name, so other base parameters keep their
 * defaults.
 */
class InfinityReplacePowerBoxViewModel(
    observeBackChanges: Observable<Any>
): BaseProgressViewModel(observeBackChanges = observeBackChanges) {

    // -------------------------------------------------------------------------------------------------
    //  Header properties & functions
    // -------------------------------------------------------------------------------------------------

    @StringRes
    val titleResId = R.string.device_detail_replace_powerbox_title

    @StringRes
    val bodyResId = R.string.device_detail_replace_powerbox_body
}
